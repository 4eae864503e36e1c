// Replacement of the app's shop server (not the real one), for tests and the local start:
// area "home, catalogue, search, ads" — home, categories, goods lists, flash sale, promotions, search, goods detail, picker,
// member banners; the goods page (app/detail.html) with its favourite/history/coupon routes; the sign-in, lottery,
// credit-shop and customer-service pages (app/index.php); catalogue and coupon helpers shared with CheckoutRoutes.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static shopserver.ShopServer.*;

final class CatalogueRoutes {
    static final ZoneId SHANGHAI = ZoneId.of("Asia/Shanghai");
    private final ShopServer s;

    private CatalogueRoutes(ShopServer s) { this.s = s; }

    static void install(ShopServer s) {
        CatalogueRoutes c = new CatalogueRoutes(s);
        s.route("home", c::home);
        s.route("category", c::category);
        s.route("goods", c::goodsList);
        s.route("today_special", req -> c.acts(req, g -> str(g, "isdiscount").equals("1"), "displayorder", "asc"));
        s.route("new", req -> c.acts(req, g -> str(g, "isnew").equals("1"), "createtime", "desc"));
        s.route("fervent", req -> c.acts(req, g -> str(g, "ishot").equals("1"), "sales", "desc"));
        s.route("get_flash_sale", c::flashSale);
        s.route("promotion", c::promotion);
        s.route("goods_search", c::search);
        s.route("goods_detail", c::goodsDetail);
        s.route("picker", authed(c::picker));
        s.route("cart_fervent", req -> ok(c.goodsArray(page(c.sorted(c.onSale(g -> true), "sales", "desc"), req.intParam("page", 1), 10), req.user())));
        s.route("get_member_adv", c::memberAdv);
        s.route("get_coupons_by_good", authedList(c::couponsByGoods));
        s.route("goods_detail_pay", authed(c::claimCoupon));
        s.route("member_favorite", authed(c::favorite));
        s.route("member_history_add", authed(c::historyAdd));
        s.page("detail.html", c::detailPage);
        s.page("index.php", c::indexPage);
        s.grantNewUserCoupons = c::grantNewUserCoupons;
        CheckoutRoutes.install(s, c);   // cart, checkout and payment: same seed data and helpers
    }

    // ------------------------------------------------------------------ store helpers (also used by CheckoutRoutes)

    JsonObject settings() { return s.db().has("shop_settings") ? s.db().getAsJsonObject("shop_settings") : new JsonObject(); }

    JsonObject goods(String id) { return find(s.table("goods"), "id", id); }

    static boolean onSale(JsonObject g) { return g != null && str(g, "status").equals("1"); }

    static boolean hasSpecs(JsonObject g) { return g.has("specs") && g.get("specs").isJsonArray() && g.getAsJsonArray("specs").size() > 0; }

    static JsonObject options(JsonObject g) { return g.has("options") && g.get("options").isJsonObject() ? g.getAsJsonObject("options") : new JsonObject(); }

    /** The goods' option with this id, or null. */
    static JsonObject option(JsonObject g, String optionId) {
        for (Map.Entry<String, JsonElement> e : options(g).entrySet())
            if (str(e.getValue().getAsJsonObject(), "id").equals(optionId)) return e.getValue().getAsJsonObject();
        return null;
    }

    /** Stock of an option, or of the goods (sum of its options when it has specs). */
    static int stock(JsonObject g, JsonObject option) {
        if (option != null) return decimal(str(option, "stock")).intValue();
        if (!hasSpecs(g)) return decimal(str(g, "total")).intValue();
        int sum = 0;
        for (Map.Entry<String, JsonElement> e : options(g).entrySet()) sum += decimal(str(e.getValue().getAsJsonObject(), "stock")).intValue();
        return sum;
    }

    /** Adds delta (negative to reserve) to the stock of a goods/option; goods "total" follows. For orders: reserve and release. */
    static void addStock(ShopServer s, String goodsId, String optionId, int delta) {
        JsonObject g = find(s.table("goods"), "id", goodsId);
        if (g == null) return;
        JsonObject o = optionId == null || optionId.isEmpty() || optionId.equals("0") ? null : option(g, optionId);
        if (o != null) o.addProperty("stock", String.valueOf(Math.max(0, stock(g, o) + delta)));
        g.addProperty("total", String.valueOf(o != null || hasSpecs(g) ? stock(g, null) : Math.max(0, stock(g, null) + delta)));
    }

    /** Unit price of a goods or one of its options. */
    static BigDecimal price(JsonObject g, JsonObject option) { return decimal(str(option != null ? option : g, "marketprice")); }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private BigDecimal[] priceRange(JsonObject g) {
        if (!hasSpecs(g)) return new BigDecimal[]{price(g, null), price(g, null)};
        BigDecimal min = null, max = null;
        for (Map.Entry<String, JsonElement> e : options(g).entrySet()) {
            BigDecimal p = price(g, e.getValue().getAsJsonObject());
            min = min == null || p.compareTo(min) < 0 ? p : min;
            max = max == null || p.compareTo(max) > 0 ? p : max;
        }
        return min == null ? new BigDecimal[]{price(g, null), price(g, null)} : new BigDecimal[]{min, max};
    }

    boolean isFavorite(JsonObject user, String goodsId) {
        if (user == null) return false;
        for (JsonElement e : s.table("favorites"))
            if (str(e.getAsJsonObject(), "user_id").equals(str(user, "user_id")) && str(e.getAsJsonObject(), "goodsid").equals(goodsId)) return true;
        return false;
    }

    /** GoodsModel of a stored goods, for the given viewer (isFavorite). */
    JsonObject goodsJson(JsonObject g, JsonObject user) {
        JsonObject o = new JsonObject();
        BigDecimal[] range = priceRange(g);
        o.addProperty("id", str(g, "id"));
        o.addProperty("goodsid", str(g, "id"));
        o.addProperty("usermaxbuy", str(g, "usermaxbuy").isEmpty() ? "0" : str(g, "usermaxbuy"));
        o.addProperty("hasoption", hasSpecs(g) ? "1" : "0");
        o.addProperty("buylevels", "");
        o.addProperty("ccate", str(g, "ccate"));
        o.add("pay_type", g.has("pay_type") && g.get("pay_type").isJsonArray() ? g.get("pay_type").deepCopy() : new JsonArray());
        for (String f : List.of("sell_credit", "status", "title", "subtitle", "unit", "description", "productprice", "marketprice",
                "costprice", "sales", "originalprice", "merchid"))
            o.addProperty(f, str(g, f));
        if (str(g, "sales").isEmpty()) o.addProperty("sales", "0");
        o.addProperty("thumb", s.abs(str(g, "thumb")));
        o.addProperty("total", String.valueOf(stock(g, null)));
        o.addProperty("minprice", money(range[0]));
        o.addProperty("maxprice", money(range[1]));
        o.addProperty("invalid", false);
        o.addProperty("isFavorite", isFavorite(user, str(g, "id")));
        o.addProperty("invalid_desc", "");
        return o;
    }

    JsonArray goodsArray(List<JsonObject> goods, JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) a.add(goodsJson(g, user));
        return a;
    }

    /** On-sale goods passing the filter, in store order. */
    List<JsonObject> onSale(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("goods")) if (onSale(e.getAsJsonObject()) && filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** Sorted copy by a numeric field ("minprice" = lowest price; "id"; "sales"; "createtime"; "displayorder"), ties by id. */
    List<JsonObject> sorted(List<JsonObject> goods, String field, String order) {
        Comparator<JsonObject> byField = Comparator.comparing(g -> field.equals("minprice") ? priceRange(g)[0] : decimal(str(g, field)));
        Comparator<JsonObject> c = byField.thenComparing(g -> decimal(str(g, "id")));
        List<JsonObject> out = new ArrayList<>(goods);
        out.sort(order.equals("desc") ? c.reversed() : c);
        return out;
    }

    static boolean matches(JsonObject g, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        return k.isEmpty() || str(g, "title").toLowerCase().contains(k) || str(g, "subtitle").toLowerCase().contains(k);
    }

    JsonObject category(String id) { return find(s.table("categories"), "id", id); }

    List<JsonObject> children(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("categories")) if (str(e.getAsJsonObject(), "parentid").equals(parentId)) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing(c -> decimal(str(c, "displayorder"))));
        return out;
    }

    /** Category ids of a category and all its descendants. */
    private Set<String> subtree(String id) {
        Set<String> ids = new LinkedHashSet<>(List.of(id));
        for (JsonObject c : children(id)) ids.addAll(subtree(str(c, "id")));
        return ids;
    }

    JsonObject promotionBlock(String field, String value) {
        for (JsonElement e : s.table("promotions")) if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** Goods ids listed by a promotion block (all its sections). */
    private static Set<String> blockGoods(JsonObject block) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement sec : block.getAsJsonArray("child_cate"))
            for (JsonElement id : sec.getAsJsonObject().getAsJsonArray("goods")) ids.add(id.getAsString());
        return ids;
    }

    /** Filter for a category id (with descendants) or a promotion block id; null when the id is neither. */
    private Predicate<JsonObject> inCategory(String id) {
        if (category(id) != null) { Set<String> ids = subtree(id); return g -> ids.contains(str(g, "ccate")); }
        JsonObject block = promotionBlock("id", id);
        if (block != null) { Set<String> ids = blockGoods(block); return g -> ids.contains(str(g, "id")); }
        return null;
    }

    private JsonObject categoryJson(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "name", "displayorder", "parentid")) o.addProperty(f, str(c, f));
        o.addProperty("advimg", s.abs(str(c, "advimg")));
        o.addProperty("level", str(c, "parentid").equals("0") ? "1" : "2");
        o.addProperty("thumb", s.abs(str(c, "thumb")));
        return o;
    }

    private JsonArray absArray(JsonObject o, String field) {
        JsonArray a = new JsonArray();
        if (o.has(field) && o.get(field).isJsonArray()) for (JsonElement e : o.getAsJsonArray(field)) a.add(s.abs(e.getAsString()));
        return a;
    }

    // ------------------------------------------------------------------ home

    private String home(Request req) {
        JsonObject home = s.db().has("home") ? s.db().getAsJsonObject("home") : new JsonObject(), set = settings(), o = new JsonObject();
        JsonObject u = req.user();
        o.addProperty("index_color", str(set, "index_color"));
        o.addProperty("new_ticket", u != null && u.has("new_ticket") && u.get("new_ticket").getAsBoolean());
        o.addProperty("old_ticket", u != null && u.has("old_ticket") && u.get("old_ticket").getAsBoolean());

        JsonObject adv = section(home, "adv", "首页轮播");
        for (JsonElement e : home.getAsJsonObject("adv").getAsJsonArray("data")) {
            JsonObject a = e.getAsJsonObject(), d = new JsonObject();
            for (String f : List.of("id", "advname", "link", "background_color")) d.addProperty(f, str(a, f));
            d.addProperty("thumb", s.abs(str(a, "thumb")));
            adv.getAsJsonArray("data").add(d);
        }
        o.add("adv", adv);
        JsonObject cubes = section(home, "cubes", "活动专区");
        for (JsonElement e : home.getAsJsonObject("cubes").getAsJsonArray("data")) {
            JsonObject a = e.getAsJsonObject(), d = new JsonObject();
            d.addProperty("id", str(a, "id"));
            d.addProperty("img", s.abs(str(a, "img")));
            d.addProperty("url", str(a, "url"));
            cubes.getAsJsonArray("data").add(d);
        }
        o.add("cubes", cubes);
        JsonObject recSrc = home.getAsJsonObject("recommand").getAsJsonObject("data"), rec = new JsonObject(), recData = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : recSrc.getAsJsonArray("list")) {
            JsonObject d = new JsonObject();
            d.addProperty("img", s.abs(str(e.getAsJsonObject(), "img")));
            d.addProperty("url", str(e.getAsJsonObject(), "url"));
            list.add(d);
        }
        recData.add("show", recSrc.get("show").deepCopy());
        recData.add("list", list);
        rec.addProperty("text", str(home.getAsJsonObject("recommand"), "text"));
        rec.add("data", recData);
        o.add("recommand", rec);

        JsonObject cat = new JsonObject(), catData = new JsonObject(), goods = new JsonObject(), goodsData = new JsonObject();
        for (JsonObject c : children("0")) {
            catData.add(str(c, "id"), categoryJson(c));
            JsonObject t = categoryJson(c);
            t.remove("parentid"); t.remove("level"); t.remove("thumb");
            Predicate<JsonObject> in = inCategory(str(c, "id"));
            t.add("goods", goodsArray(page(onSale(in), 1, 4), u));
            goodsData.add(str(c, "id"), t);
        }
        cat.addProperty("text", "商品分类");
        cat.add("data", catData);
        o.add("category", cat);
        goods.addProperty("text", "分类好物");
        goods.add("data", goodsData);
        o.add("goods", goods);
        JsonObject shop = new JsonObject();
        shop.addProperty("text", str(set, "mall_title"));
        shop.addProperty("logo", s.abs(str(set, "logo")));
        o.add("shop", shop);
        JsonArray tabs = new JsonArray();
        for (Object[] occ : flashWindow()) {
            JsonObject session = (JsonObject) occ[0], t = new JsonObject();
            boolean current = tabs.size() == 0;
            t.addProperty("show", current ? "1" : "0");
            t.addProperty("datetime", String.valueOf((long) occ[1]));
            t.addProperty("key", str(session, "key"));
            t.addProperty("active", current ? "1" : "0");
            t.addProperty("text", current ? "抢购中" : "即将开始");
            tabs.add(t);
        }
        o.add("flash_sale", tabs);
        JsonArray banners = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("banner")) {
            JsonObject a = e.getAsJsonObject(), d = new JsonObject();
            for (String f : List.of("id", "bannername", "link", "displayorder")) d.addProperty(f, str(a, f));
            d.addProperty("uniacid", "9");
            d.addProperty("thumb", s.abs(str(a, "thumb")));
            d.addProperty("enabled", "1");
            d.addProperty("shopid", "0");
            d.addProperty("iswxapp", "0");
            banners.add(d);
        }
        o.add("banner", banners);
        JsonArray nav = new JsonArray();
        JsonArray navSrc = home.getAsJsonArray("nav");
        for (int i = 0; i < navSrc.size(); i++) {
            if (i % 10 == 0) nav.add(new JsonArray());
            JsonObject a = navSrc.get(i).getAsJsonObject(), d = new JsonObject();
            d.addProperty("id", String.valueOf(i + 1));
            d.addProperty("uniacid", "9");
            d.addProperty("navname", str(a, "navname"));
            d.addProperty("icon", s.abs(str(a, "icon")));
            d.addProperty("url", str(a, "url"));
            d.addProperty("displayorder", String.valueOf(i + 1));
            d.addProperty("status", "1");
            d.addProperty("iswxapp", "0");
            nav.get(nav.size() - 1).getAsJsonArray().add(d);
        }
        o.add("nav", nav);
        return ok(o);
    }

    private static JsonObject section(JsonObject home, String key, String defText) {
        JsonObject o = new JsonObject();
        String text = str(home.getAsJsonObject(key), "text");
        o.addProperty("text", text.isEmpty() ? defText : text);
        o.add("data", new JsonArray());
        return o;
    }

    /**
     * The running flash-sale session and the next ones (one occurrence per stored session, rolling over midnight):
     * each {session, start unix s}. The first is the one running now.
     */
    List<Object[]> flashWindow() {
        List<JsonObject> sessions = new ArrayList<>();
        for (JsonElement e : s.table("flash_sales")) sessions.add(e.getAsJsonObject());
        sessions.sort(Comparator.comparing(x -> decimal(str(x, "hour"))));
        ZonedDateTime now = ZonedDateTime.now(SHANGHAI), today = now.truncatedTo(ChronoUnit.DAYS);
        List<Object[]> occ = new ArrayList<>();
        for (int day = -1; day <= 1; day++)
            for (JsonObject x : sessions) occ.add(new Object[]{x, today.plusDays(day).plusHours(decimal(str(x, "hour")).longValue()).toEpochSecond()});
        int current = 0;
        for (int i = 0; i < occ.size(); i++) if ((long) occ.get(i)[1] <= now.toEpochSecond()) current = i;
        return occ.subList(current, Math.min(occ.size(), current + sessions.size()));
    }

    // ------------------------------------------------------------------ catalogue

    private String category(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : children("0")) {
            JsonObject o = categoryJson(c);
            o.add("thumb_url", absArray(c, "thumb_url"));
            JsonArray child = new JsonArray();
            for (JsonObject k : children(str(c, "id"))) child.add(categoryJson(k));
            o.add("child", child);
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject tab(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "name", "show_style", "background_color", "advurl")) o.addProperty(f, str(c, f));
        o.addProperty("thumb", s.abs(str(c, "thumb")));
        o.addProperty("advimg", s.abs(str(c, "advimg")));
        return o;
    }

    /** goods: category_id (a category, or a promotion block id), sort, sales, price, search, pageindex, pagesize. */
    private String goodsList(Request req) {
        String id = req.param("category_id", "");
        Predicate<JsonObject> in = inCategory(id);
        if (in == null) return fail("分类不存在");
        JsonObject c = category(id), o;
        if (c != null) {
            o = tab(c);
            List<JsonObject> kids = children(id);
            if (!kids.isEmpty()) {
                JsonArray child = new JsonArray();
                for (JsonObject k : kids) child.add(tab(k));
                o.add("child", child);
            }
        } else {
            JsonObject b = promotionBlock("id", id);
            o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", str(b, "name"));
            o.addProperty("thumb", s.abs(str(b, "thumb2")));
            o.addProperty("show_style", "1");
            o.addProperty("background_color", str(b, "background_color"));
            o.addProperty("advimg", "");
            o.addProperty("advurl", "");
        }
        String search = req.param("search", "");
        String field = req.param("sales", "0").equals("1") ? "sales" : req.param("price", "0").equals("1") ? "minprice" : "displayorder";
        List<JsonObject> all = sorted(onSale(in.and(g -> matches(g, search))), field, req.param("sort", "asc"));
        int size = Math.min(Math.max(req.intParam("pagesize", 10), 1), 50);
        o.add("goods", goodsArray(page(all, req.intParam("pageindex", 1), size), req.user()));
        return ok(o);
    }

    /** today_special / new / fervent: sort "id"|"sales"|"minprice", order, search, pageindex (10 per page). */
    private String acts(Request req, Predicate<JsonObject> kind, String defField, String defOrder) {
        String sort = req.param("sort", ""), search = req.param("search", "");
        String field = List.of("id", "sales", "minprice").contains(sort) ? sort : defField;
        String order = req.param("order", field.equals(defField) ? defOrder : "asc");
        List<JsonObject> all = sorted(onSale(kind.and(g -> matches(g, search))), field, order);
        return ok(goodsArray(page(all, req.intParam("pageindex", 1), 10), req.user()));
    }

    private String flashSale(Request req) {
        JsonObject session = find(s.table("flash_sales"), "key", req.param("key", ""));
        if (session == null) return failList();
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement id : session.getAsJsonArray("goods")) { JsonObject g = goods(id.getAsString()); if (onSale(g)) goods.add(g); }
        int size = Math.min(Math.max(req.intParam("pagesize", 10), 1), 50);
        JsonArray out = new JsonArray();
        for (JsonObject g : page(goods, req.intParam("pageindex", 1), size)) {
            JsonObject o = goodsJson(g, req.user());
            if (stock(g, null) <= 0) { o.addProperty("invalid", true); o.addProperty("invalid_desc", "抢光"); }
            out.add(o);
        }
        return ok(out);
    }

    private String promotion(Request req) {
        JsonObject b = promotionBlock("name", req.param("cate", ""));
        if (b == null) return fail("活动不存在");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(b, "id"));
        o.addProperty("name", str(b, "name"));
        o.addProperty("thumb", s.abs(str(b, "thumb2")));
        o.addProperty("thumb2", s.abs(str(b, "thumb2")));
        o.addProperty("show_style", "1");
        o.addProperty("background_color", str(b, "background_color"));
        o.addProperty("advimg", "");
        o.addProperty("advurl", "");
        o.addProperty("only_img_title", str(b, "name"));
        o.addProperty("only_img", "0");
        o.addProperty("style_type", "1");
        o.add("thumb_url", absArray(b, "thumb_url"));
        JsonArray secs = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("child_cate")) {
            JsonObject sec = e.getAsJsonObject(), c = category(str(sec, "cate"));
            if (c == null) continue;
            JsonObject t = tab(c), urls = new JsonObject();
            if (!str(sec, "name").isEmpty()) t.addProperty("name", str(sec, "name"));
            t.addProperty("thumb2", s.abs(str(sec, "thumb2")));
            t.addProperty("only_img_title", str(t, "name"));
            t.addProperty("only_img", "0");
            t.addProperty("style_type", "1");
            urls.addProperty("0", s.abs(str(sec, "thumb2")));
            t.add("thumb_url", urls);
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement id : sec.getAsJsonArray("goods")) { JsonObject g = goods(id.getAsString()); if (onSale(g)) goods.add(g); }
            t.add("goods", goodsArray(goods, req.user()));
            secs.add(t);
        }
        o.add("child_cate", secs);
        return ok(o);
    }

    /** goods_search: keyword, page, sort, price, sales (absent = "0"), cate_id (optional category or promotion block). */
    private String search(Request req) {
        String keyword = req.param("keyword", ""), cate = req.param("cate_id", "");
        Predicate<JsonObject> in = cate.isEmpty() ? g -> true : inCategory(cate);
        if (in == null) return ok(new JsonArray());
        String field = req.param("sales", "0").equals("1") ? "sales" : req.param("price", "0").equals("1") ? "minprice" : "id";
        List<JsonObject> all = sorted(onSale(in.and(g -> matches(g, keyword))), field, req.param("sort", "asc"));
        return ok(goodsArray(page(all, req.intParam("page", 1), 10), req.user()));
    }

    private String goodsDetail(Request req) {
        JsonObject g = goods(req.param("id", ""));
        if (!onSale(g)) return fail("商品不存在或已下架");
        return ok(goodsJson(g, req.user()));
    }

    private String picker(Request req) {
        JsonObject g = goods(req.param("id", ""));
        if (!onSale(g)) return fail("商品不存在或已下架");
        JsonObject o = new JsonObject(), opts = new JsonObject();
        o.add("goods", goodsJson(g, req.user()));
        if (hasSpecs(g)) {
            JsonArray specs = new JsonArray();
            int order = 0;
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject sp = e.getAsJsonObject(), d = new JsonObject();
                JsonArray items = new JsonArray();
                d.addProperty("id", str(sp, "id"));
                d.addProperty("uniacid", "9");
                d.addProperty("goodsid", str(g, "id"));
                d.addProperty("title", str(sp, "title"));
                d.addProperty("description", "");
                d.addProperty("displaytype", "0");
                d.addProperty("content", "");
                d.addProperty("displayorder", String.valueOf(order++));
                d.addProperty("propId", "");
                d.addProperty("iscycelbuy", "0");
                int io = 0;
                for (JsonElement ie : sp.getAsJsonArray("items")) {
                    JsonObject it = ie.getAsJsonObject(), di = new JsonObject();
                    di.addProperty("id", str(it, "id"));
                    di.addProperty("uniacid", "9");
                    di.addProperty("specid", str(sp, "id"));
                    di.addProperty("title", str(it, "title"));
                    di.addProperty("thumb", s.abs(str(it, "thumb")));
                    di.addProperty("show", "1");
                    di.addProperty("displayorder", String.valueOf(io++));
                    di.addProperty("valueId", "");
                    di.addProperty("virtual", "0");
                    di.addProperty("cycelbuy_periodic", "");
                    items.add(di);
                }
                d.add("items", items);
                specs.add(d);
            }
            o.add("specs", specs);
            for (Map.Entry<String, JsonElement> e : options(g).entrySet()) {
                JsonObject op = e.getValue().getAsJsonObject(), d = new JsonObject();
                for (String f : List.of("id", "title", "productprice", "marketprice", "costprice", "stock")) d.addProperty(f, str(op, f));
                d.addProperty("uniacid", "9");
                d.addProperty("goodsid", str(g, "id"));
                d.addProperty("thumb", s.abs(str(op, "thumb")));
                d.addProperty("specs", e.getKey());
                for (String f : List.of("credit", "weight", "displayorder", "virtual", "exchange_stock", "exchange_postage", "presellprice",
                        "day", "allfullbackprice", "fullbackprice", "isfullback", "islive", "liveprice"))
                    d.addProperty(f, "0");
                for (String f : List.of("skuId", "goodssn", "productsn", "cycelbuy_periodic")) d.addProperty(f, "");
                opts.add(e.getKey(), d);
            }
        }
        o.add("options", opts);
        o.addProperty("message", "");
        return ok(o);
    }

    private String memberAdv(Request req) {
        String type = req.param("type", "");
        if (!type.equals("1") && !type.equals("2")) return fail("广告类型错误");
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement e : s.table("member_adv"))
            if (str(e.getAsJsonObject(), "type").equals(type) && str(e.getAsJsonObject(), "enabled").equals("1")) ads.add(e.getAsJsonObject());
        ads.sort(Comparator.comparing(a -> decimal(str(a, "displayorder"))));
        JsonArray list = new JsonArray();
        for (JsonObject a : ads) {
            JsonObject d = new JsonObject();
            for (String f : List.of("id", "advname", "displayorder", "enabled", "type")) d.addProperty(f, str(a, f));
            d.addProperty("uniacid", "9");
            d.addProperty("thumb", s.abs(str(a, "thumb")));
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("message", "");
        return ok(o);
    }

    // ------------------------------------------------------------------ coupons (templates "coupons", user rows "user_coupons")

    JsonObject couponTemplate(String id) { return find(s.table("coupons"), "id", id); }

    /** Whether a template applies to a goods ("goodsids" empty = all goods). */
    static boolean appliesTo(JsonObject t, String goodsId) {
        JsonArray ids = t.has("goodsids") && t.get("goodsids").isJsonArray() ? t.getAsJsonArray("goodsids") : new JsonArray();
        if (ids.size() == 0) return true;
        for (JsonElement e : ids) if (e.getAsString().equals(goodsId)) return true;
        return false;
    }

    /** The user's coupons usable now (unused, within validity — MineRoutes' rules), newest first. */
    List<JsonObject> usableCoupons(JsonObject user) {
        return newestFirst(s.table("user_coupons"), str(user, "user_id"), uc -> couponTemplate(str(uc, "couponid")) != null
                && MineRoutes.couponState(s, uc).isEmpty() && nowSeconds() >= MineRoutes.couponStart(s, uc));
    }

    /** CouponListModel of a claimable template (id = template id), as if received now. */
    private JsonObject claimable(JsonObject t) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(t, "id"));
        row.addProperty("couponid", str(t, "id"));
        row.addProperty("gettime", String.valueOf(nowSeconds()));
        row.addProperty("used", "0");
        return MineRoutes.couponView(s, row);
    }

    /** Why the user cannot receive this template now, or null. */
    private String claimError(JsonObject t, JsonObject user) {
        if (str(t, "timelimit").equals("1") && nowSeconds() > decimal(str(t, "timeend")).longValue()) return "优惠券已过期";
        int issued = 0, mine = 0;
        for (JsonElement e : s.table("user_coupons")) {
            if (!str(e.getAsJsonObject(), "couponid").equals(str(t, "id"))) continue;
            issued++;
            if (str(e.getAsJsonObject(), "user_id").equals(str(user, "user_id"))) mine++;
        }
        int total = decimal(str(t, "total")).intValue(), max = decimal(str(t, "getmax")).intValue();
        if (total >= 0 && issued >= total) return "优惠券已领完";
        if (max > 0 && mine >= max) return "已达到领取上限";
        return null;
    }

    private JsonObject addUserCoupon(JsonObject user, JsonObject t) {
        JsonArray table = s.table("user_coupons");
        JsonObject uc = new JsonObject();
        uc.addProperty("id", nextId(table, "id"));
        uc.addProperty("user_id", str(user, "user_id"));
        uc.addProperty("couponid", str(t, "id"));
        uc.addProperty("gettime", String.valueOf(nowSeconds()));
        uc.addProperty("used", "0");
        uc.addProperty("usetime", "0");
        uc.addProperty("orderid", "0");
        table.add(uc);
        return uc;
    }

    private String couponsByGoods(Request req) {
        JsonObject g = goods(req.param("goodid", ""));
        if (!onSale(g)) return failList();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("coupons")) {
            JsonObject t = e.getAsJsonObject();
            if (appliesTo(t, str(g, "id")) && claimError(t, req.user()) == null) out.add(claimable(t));
        }
        return ok(out);
    }

    /** goods_detail_pay: claims coupon template `id` for the user. */
    private String claimCoupon(Request req) {
        JsonObject t = couponTemplate(req.param("id", ""));
        if (t == null) return fail("优惠券不存在");
        String error = claimError(t, req.user());
        if (error != null) return fail(error);
        addUserCoupon(req.user(), t);
        s.addMessage(req.user(), "1", "您已领取优惠券「" + str(t, "couponname") + "」。");
        return okMessage("领取成功");
    }

    /** Registration hook: grants the templates flagged "newuser":"1"; true if any was granted. */
    private boolean grantNewUserCoupons(JsonObject user) {
        boolean any = false;
        for (JsonElement e : s.table("coupons")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "newuser").equals("1") || claimError(t, user) != null) continue;
            addUserCoupon(user, t);
            s.addMessage(user, "1", "新人优惠券「" + str(t, "couponname") + "」已放入您的账户。");
            any = true;
        }
        return any;
    }

    // ------------------------------------------------------------------ favourites and history (from the goods page)

    private static JsonObject state(boolean favourite) {
        JsonObject o = new JsonObject();
        o.addProperty("isfavorite", favourite ? "true" : "false");
        return o;
    }

    /** member_favorite: id (goods), isfavorite "1" add / "0" remove; answers the new state. */
    private String favorite(Request req) {
        String id = req.param("id", ""), want = req.param("isfavorite", "");
        JsonObject g = goods(id), u = req.user();
        if (g == null) return fail("商品不存在");
        if (!want.equals("1") && !want.equals("0")) return fail("参数错误");
        JsonArray favs = s.table("favorites");
        boolean has = isFavorite(u, id);
        if (want.equals("1") && !has) {
            if (!onSale(g)) return fail("商品已下架");
            JsonObject f = new JsonObject();
            f.addProperty("id", nextId(favs, "id"));
            f.addProperty("user_id", str(u, "user_id"));
            f.addProperty("goodsid", id);
            f.addProperty("createtime", String.valueOf(nowSeconds()));
            favs.add(f);
        } else if (want.equals("0")) {
            for (int i = favs.size() - 1; i >= 0; i--) {
                JsonObject f = favs.get(i).getAsJsonObject();
                if (str(f, "user_id").equals(str(u, "user_id")) && str(f, "goodsid").equals(id)) favs.remove(i);
            }
        }
        return ok(state(want.equals("1")));
    }

    /** member_history_add: records a view (one entry per goods, moved to the top); answers whether it is a favourite. */
    private String historyAdd(Request req) {
        String id = req.param("id", "");
        JsonObject g = goods(id), u = req.user();
        if (g == null) return fail("商品不存在");
        JsonArray history = s.table("history");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject h = history.get(i).getAsJsonObject();
            if (str(h, "user_id").equals(str(u, "user_id")) && str(h, "goodsid").equals(id)) history.remove(i);
        }
        JsonObject h = new JsonObject();
        h.addProperty("id", nextId(history, "id"));
        h.addProperty("user_id", str(u, "user_id"));
        h.addProperty("goodsid", id);
        h.addProperty("createtime", String.valueOf(nowSeconds()));
        history.add(h);
        return ok(state(isFavorite(u, id)));
    }

    // ------------------------------------------------------------------ pages

    static String html(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A page file with {{name}} placeholders filled (values are HTML-escaped). */
    private String fill(String file, Map<String, String> values) throws java.io.IOException {
        String out = s.pageText(file);
        for (Map.Entry<String, String> e : values.entrySet()) out = out.replace("{{" + e.getKey() + "}}", e.getValue());
        return out;
    }

    /** app/detail.html?id=<goods>&cStr=<cookie>: the goods page driving the app through the injected appFun object. */
    private String detailPage(Request req) throws Exception {
        JsonObject g = goods(req.param("id", ""));
        if (!onSale(g)) return fill("tpl/notice.html", Map.of("title", "商品不存在", "text", "该商品不存在或已下架。"));
        JsonObject gj = goodsJson(g, req.user()), opts = new JsonObject();
        StringBuilder specs = new StringBuilder();
        if (hasSpecs(g)) {
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject sp = e.getAsJsonObject();
                specs.append("<div class=\"spec\" data-spec=\"").append(html(str(sp, "id"))).append("\"><span>").append(html(str(sp, "title"))).append("</span>");
                for (JsonElement ie : sp.getAsJsonArray("items"))
                    specs.append("<button type=\"button\" class=\"item\" data-item=\"").append(html(str(ie.getAsJsonObject(), "id")))
                            .append("\" onclick=\"pick(this)\">").append(html(str(ie.getAsJsonObject(), "title"))).append("</button>");
                specs.append("</div>");
            }
            for (Map.Entry<String, JsonElement> e : options(g).entrySet()) {
                JsonObject op = e.getValue().getAsJsonObject(), d = new JsonObject();
                for (String f : List.of("id", "title", "marketprice", "stock")) d.addProperty(f, str(op, f));
                opts.add(e.getKey(), d);
            }
        }
        String price = str(gj, "minprice").equals(str(gj, "maxprice")) ? str(gj, "minprice") : str(gj, "minprice") + "-" + str(gj, "maxprice");
        BigDecimal original = decimal(str(g, "productprice"));
        Map<String, String> v = new HashMap<>();
        for (String f : List.of("id", "title", "subtitle", "thumb", "total", "sales")) v.put(f, html(str(gj, f)));
        v.put("price", html(price));
        v.put("productprice", original.signum() > 0 ? "<del>￥" + html(money(original)) + "</del>" : "");
        v.put("description", str(g, "description"));
        v.put("specs", specs.toString());
        v.put("options", json(opts).replace("</", "<\\/"));
        v.put("hasspecs", String.valueOf(hasSpecs(g)));
        v.put("favorite", gj.get("isFavorite").getAsBoolean() ? "2" : "1");
        return fill("tpl/detail.html", v);
    }

    /** app/index.php: sign-in / lottery / credit-shop links (r=…) and the customer-service page (eid=67). */
    private String indexPage(Request req) throws Exception {
        String r = req.param("r", ""), eid = req.param("eid", "");
        JsonObject u = req.user();
        String who = u == null ? "您还未登录，登录后可查看积分。" : str(u, "nickname") + "，您当前有 " + formatCredit("credit1", decimal(str(u, "credit1"))) + " 积分。";
        if (eid.equals("67")) return fill("tpl/service.html", Map.of("user", html(u == null ? "游客" : str(u, "nickname"))));
        if (r.contains("sign")) return fill("tpl/sign.html", Map.of("user", html(who)));
        if (r.contains("lottery")) return fill("tpl/lottery.html", Map.of("user", html(who)));
        if (r.contains("creditshop")) return fill("tpl/creditshop.html", Map.of("user", html(who)));
        return fill("tpl/notice.html", Map.of("title", "页面不存在", "text", "您访问的页面不存在。"));
    }
}
