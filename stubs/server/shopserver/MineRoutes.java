// Replacement of the app's shop server (not the real one), for tests and the local start:
// area "mine" — address book writes, region tree, favourite/history lists and removal, the user's coupon list.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.*;

/**
 * Tables: "addresses" (AddressListData fields + user_id), "areas" (id, parentId, areaName, level, common, sequence),
 * "favorites" / "history" (id, user_id, goodsid, createtime), "user_coupons" (id, user_id, couponid = template id in "coupons",
 * gettime, used "0"/"1", usetime, orderid).
 */
public final class MineRoutes {
    static final String[] COUPON_FIELDS = {"couponname", "thumb", "coupontype", "timelimit", "timedays", "timestart", "timeend",
            "enough", "backtype", "deduct", "discount", "backmoney", "backcredit", "backredpack", "bgcolor", "merchid", "tagtitle",
            "settitlecolor", "titlecolor", "merchname"};
    static final String[] GOODS_STRINGS = {"usermaxbuy", "hasoption", "buylevels", "ccate", "sell_credit", "status", "title",
            "subtitle", "unit", "description", "productprice", "marketprice", "costprice", "sales", "originalprice", "total",
            "minprice", "merchid", "maxprice", "invalid_desc"};
    static final List<String> PRICES = List.of("productprice", "marketprice", "costprice", "originalprice", "minprice", "maxprice");

    private final ShopServer s;

    private MineRoutes(ShopServer s) { this.s = s; }

    static void install(ShopServer s) {
        MineRoutes m = new MineRoutes(s);
        s.route("address_submit", authed(m::addressSubmit));
        s.route("address_delete", authed(m::addressDelete));
        s.route("get_area", m::area);
        s.route("member_favorite_remove", authed(req -> m.remove(req, "favorites", "收藏")));
        s.route("member_favorite_get_list", authed(req -> m.goodsList(req, "favorites")));
        s.route("member_history_list", authed(req -> m.goodsList(req, "history")));
        s.route("member_history_remove", authed(req -> m.remove(req, "history", "足迹")));
        s.route("sale_coupon_getlist", authed(m::coupons));
        s.usableCoupons = u -> (int) m.userCoupons(u).stream()
                .filter(c -> couponState(s, c).equals("") && nowSeconds() >= couponStart(s, c)).count();
    }

    // ------------------------------------------------------------------ addresses

    private String addressSubmit(Request req) {
        JsonObject u = req.user();
        String uid = str(u, "user_id"), id = req.param("id", ""), realname = req.param("realname", ""),
                mobile = req.param("mobile", ""), address = req.param("address", ""), areaId = req.param("areaId", "");
        JsonArray table = s.table("addresses");
        JsonObject rec = id.isEmpty() ? new JsonObject() : find(table, "id", id);
        if (rec == null || !id.isEmpty() && !uid.equals(str(rec, "user_id"))) return fail("地址不存在");
        if (realname.isEmpty()) return fail("请填写收货人");
        if (!AccountRoutes.validMobile(mobile)) return fail("请输入正确的手机号");
        if (address.isEmpty()) return fail("请填写详细地址");
        String[] names;
        String datavalue;
        if (!areaId.isEmpty()) {
            JsonArray areas = s.table("areas");
            JsonObject dist = find(areas, "id", areaId);
            JsonObject city = dist == null ? null : find(areas, "id", str(dist, "parentId"));
            JsonObject prov = city == null ? null : find(areas, "id", str(city, "parentId"));
            if (prov == null || !str(dist, "level").equals("2")) return fail("所在地区无效");
            String p = str(prov, "areaName"), c = str(city, "areaName");
            names = new String[]{p, c.startsWith("省直辖县级") ? p + "辖区" : c, str(dist, "areaName")};
            datavalue = str(prov, "id") + " " + str(city, "id") + " " + areaId;
        } else {
            names = req.param("areas", "").split("\\s+");
            if (names.length != 3 || names[2].equals("null")) return fail("请选择所在地区");
            datavalue = req.param("datavalue", "");
        }
        List<JsonObject> mine = newestFirst(table, uid, a -> true);
        boolean makeDefault = req.param("isdefault", "0").equals("1") || mine.isEmpty() || mine.size() == 1 && !id.isEmpty();
        if (id.isEmpty()) {
            rec.addProperty("id", nextId(table, "id"));
            rec.addProperty("user_id", uid);
            rec.addProperty("uniacid", "9");
            rec.addProperty("openid", str(u, "openid"));
            for (String f : List.of("zipcode", "street", "streetdatavalue", "lng", "lat")) rec.addProperty(f, "");
            rec.addProperty("deleted", "0");
        }
        rec.addProperty("realname", realname);
        rec.addProperty("mobile", mobile);
        rec.addProperty("province", names[0]);
        rec.addProperty("city", names[1]);
        rec.addProperty("area", names[2]);
        rec.addProperty("address", address);
        rec.addProperty("datavalue", datavalue);
        rec.addProperty("areaId", areaId);
        if (makeDefault) for (JsonObject a : mine) a.addProperty("isdefault", "0");
        rec.addProperty("isdefault", makeDefault ? "1" : "0");
        if (id.isEmpty()) table.add(rec);
        return okMessage(id.isEmpty() ? "添加成功" : "修改成功");
    }

    private String addressDelete(Request req) {
        String uid = str(req.user(), "user_id");
        JsonArray table = s.table("addresses");
        JsonObject rec = find(table, "id", req.param("id", ""));
        if (rec == null || !uid.equals(str(rec, "user_id"))) return fail("地址不存在");
        table.remove(rec);
        List<JsonObject> rest = newestFirst(table, uid, a -> true);
        if (str(rec, "isdefault").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("isdefault", "1");
        return okMessage("删除成功");
    }

    /** AreaModel: children of parentId ("" = provinces), ordered by sequence. */
    private String area(Request req) {
        String parent = req.param("parentId", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("areas")) if (parent.equals(str(e.getAsJsonObject(), "parentId"))) rows.add(e.getAsJsonObject());
        rows.sort(Comparator.comparingLong(a -> decimal(str(a, "sequence")).longValue()));
        JsonArray data = new JsonArray();
        for (JsonObject a : rows) {
            JsonObject o = new JsonObject();
            for (String f : List.of("areaName", "common", "id", "level", "sequence")) o.addProperty(f, str(a, f));
            data.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("code", "0");
        res.addProperty("msg", "ok");
        res.add("data", data);
        return ok(res);
    }

    // ------------------------------------------------------------------ favourites and history

    /** CollectionModel of favourites or history, newest first; id = record id, goodsid = goods id. */
    private String goodsList(Request req, String tableName) {
        JsonObject u = req.user();
        String uid = str(u, "user_id");
        JsonArray goods = s.table("goods"), list = new JsonArray();
        List<JsonObject> rows = newestFirst(s.table(tableName), uid, r -> find(goods, "id", str(r, "goodsid")) != null);
        for (JsonObject r : page(rows, req.intParam("page", 1), 10)) {
            JsonObject g = find(goods, "id", str(r, "goodsid"));
            boolean fav = tableName.equals("favorites") || newestFirst(s.table("favorites"), uid, f -> str(f, "goodsid").equals(str(g, "id"))).size() > 0;
            list.add(goodsRow(s, g, str(r, "id"), fav));
        }
        JsonObject res = new JsonObject();
        res.add("list", list);
        return ok(res);
    }

    /** A GoodsModel-shaped copy of a goods object with the given id (goodsid = the goods id); prices as "12.50". */
    public static JsonObject goodsRow(ShopServer s, JsonObject g, String id, boolean favorite) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("goodsid", str(g, "id"));
        for (String f : GOODS_STRINGS) {
            String v = str(g, f);
            o.addProperty(f, PRICES.contains(f) && !v.isEmpty() ? decimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString() : v);
        }
        if (str(o, "marketprice").isEmpty()) o.addProperty("marketprice", str(o, "minprice").isEmpty() ? "0.00" : str(o, "minprice"));
        BigDecimal min = decimal(str(o, "marketprice")), max = min;           // price range over the options, if any
        if (g.has("options") && g.get("options").isJsonObject())
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("options").entrySet()) {
                BigDecimal p = decimal(str(e.getValue().getAsJsonObject(), "marketprice"));
                if (p.signum() > 0) { min = min.min(p); max = max.max(p); }
            }
        if (str(o, "minprice").isEmpty()) o.addProperty("minprice", min.setScale(2, RoundingMode.HALF_UP).toPlainString());
        if (str(o, "maxprice").isEmpty()) o.addProperty("maxprice", max.setScale(2, RoundingMode.HALF_UP).toPlainString());
        if (str(o, "hasoption").isEmpty())
            o.addProperty("hasoption", g.has("specs") && g.get("specs").isJsonArray() && g.getAsJsonArray("specs").size() > 0 ? "1" : "0");
        o.addProperty("thumb", s.abs(str(g, "thumb")));
        o.add("pay_type", g.has("pay_type") && g.get("pay_type").isJsonArray() ? g.get("pay_type").deepCopy() : new JsonArray());
        JsonElement invalid = g.get("invalid");
        o.addProperty("invalid", invalid != null && invalid.isJsonPrimitive() && (invalid.getAsJsonPrimitive().isBoolean()
                ? invalid.getAsBoolean() : invalid.getAsString().equals("1")));
        o.addProperty("isFavorite", favorite);
        return o;
    }

    /** Removes the user's records whose ids are in ids[]; DemoModel. */
    private String remove(Request req, String tableName, String what) {
        String uid = str(req.user(), "user_id");
        List<String> ids = req.params("ids[]");
        if (ids.isEmpty()) return fail("请选择要删除的" + what);
        JsonArray table = s.table(tableName);
        List<JsonObject> hit = newestFirst(table, uid, r -> ids.contains(str(r, "id")));
        if (hit.isEmpty()) return fail(what + "记录不存在");
        hit.forEach(table::remove);
        JsonObject res = message("删除成功");
        res.addProperty("url", "");
        return ok(res);
    }

    // ------------------------------------------------------------------ coupons

    List<JsonObject> userCoupons(JsonObject u) {
        List<JsonObject> out = newestFirst(s.table("user_coupons"), str(u, "user_id"), c -> true);
        out.sort(Comparator.comparingLong((JsonObject c) -> decimal(str(c, "gettime")).longValue()).reversed());
        return out;
    }

    /** A field of a user coupon's template ("coupons" by couponid); the row's own value when the template is gone. */
    static String couponField(ShopServer s, JsonObject uc, String f) {
        JsonObject t = find(s.table("coupons"), "id", str(uc, "couponid"));
        return t != null ? str(t, f) : str(uc, f);
    }

    /** Start of validity (unix s) of a user coupon. */
    public static long couponStart(ShopServer s, JsonObject uc) {
        return decimal(couponField(s, uc, "timelimit").equals("1") ? couponField(s, uc, "timestart") : str(uc, "gettime")).longValue();
    }

    /** End of validity (unix s) of a user coupon, or Long.MAX_VALUE when it never expires. */
    public static long couponEnd(ShopServer s, JsonObject uc) {
        if (couponField(s, uc, "timelimit").equals("1")) return decimal(couponField(s, uc, "timeend")).longValue();
        long days = decimal(couponField(s, uc, "timedays")).longValue();
        return days <= 0 ? Long.MAX_VALUE : decimal(str(uc, "gettime")).longValue() + days * 86400;
    }

    /** "" usable, "used", or "past" (expired, not used). */
    public static String couponState(ShopServer s, JsonObject uc) {
        if (str(uc, "used").equals("1")) return "used";
        return nowSeconds() > couponEnd(s, uc) ? "past" : "";
    }

    private String coupons(Request req) {
        String cate = req.param("cate", "");
        if (!List.of("", "used", "past").contains(cate)) return fail("优惠券类型错误");
        JsonArray list = new JsonArray();
        for (JsonObject uc : page(userCoupons(req.user()).stream().filter(c -> couponState(s, c).equals(cate)).toList(), req.intParam("page", 1), 10))
            list.add(couponView(s, uc));
        JsonObject res = new JsonObject();
        res.add("list", list);
        return ok(res);
    }

    /** CouponListModel of a user coupon (id = user-coupon id). */
    public static JsonObject couponView(ShopServer s, JsonObject uc) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(uc, "id"));
        o.addProperty("friendcouponid", "0");
        o.addProperty("couponid", str(uc, "couponid"));
        o.addProperty("gettime", str(uc, "gettime").isEmpty() ? "0" : str(uc, "gettime"));
        for (String f : COUPON_FIELDS) o.addProperty(f, couponField(s, uc, f));
        for (String f : List.of("timelimit", "coupontype", "timedays", "timestart", "timeend", "enough", "backtype", "merchid"))
            if (str(o, f).isEmpty()) o.addProperty(f, "0");
        for (String f : List.of("bgcolor", "titlecolor"))
            if (!str(o, f).matches("#[0-9A-Fa-f]{6}")) o.addProperty(f, "#FF5A5F");
        o.addProperty("thumb", s.abs(str(o, "thumb")));
        String enough = str(o, "enough"), type = str(o, "backtype");
        boolean limit = decimal(enough).signum() > 0;
        String value = type.equals("1") ? str(o, "discount") : type.equals("2")
                ? (decimal(str(o, "backmoney")).signum() > 0 ? str(o, "backmoney") : decimal(str(o, "backcredit")).signum() > 0 ? str(o, "backcredit") : str(o, "backredpack"))
                : str(o, "deduct");
        o.addProperty("money", type.equals("0") ? str(o, "deduct") : "0");
        if (str(o, "tagtitle").isEmpty()) o.addProperty("tagtitle", type.equals("1") ? "折扣券" : type.equals("2") ? "返利券" : "立减券");
        if (str(o, "settitlecolor").isEmpty()) o.addProperty("settitlecolor", "0");
        o.addProperty("backstr", type.equals("1") ? "折" : type.equals("2") ? "返" : "元");
        o.addProperty("backpre", type.equals("0") ? "￥" : "");
        o.addProperty("_backmoney", value);
        String what = type.equals("1") ? "打" + value + "折" : type.equals("2") ? "返" + value : "减" + value;
        o.addProperty("title2", limit ? "满" + enough + "可用" : "无门槛");
        String desc = couponField(s, uc, "desc");
        o.addProperty("title3", !desc.isEmpty() ? desc : str(o, "merchname").isEmpty() ? "全场通用" : str(o, "merchname"));
        o.addProperty("title5", limit ? "满" + enough + what : "无门槛" + what);
        long end = couponEnd(s, uc);
        o.addProperty("timestr", end == Long.MAX_VALUE ? "永久有效" : couponField(s, uc, "timelimit").equals("1")
                ? timeText(str(o, "timestart")).substring(0, 10) + " ~ " + timeText(str(o, "timeend")).substring(0, 10)
                : timeText(String.valueOf(end)).substring(0, 10) + "前有效");
        String state = couponState(s, uc);
        o.addProperty("past", state.equals("past") ? "1" : "0");
        o.addProperty("css", state.isEmpty() ? "" : "disabled");
        o.addProperty("color", state.isEmpty() ? "#FF5A5F" : "#999999");
        o.addProperty("check", "0");
        return o;
    }
}
