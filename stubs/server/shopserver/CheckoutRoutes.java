// Replacement of the app's shop server (not the real one), for tests and the local start:
// area "cart, checkout, payment" — cart lines, order confirmation and submission (server-side pricing, stock reservation,
// coupons, points deduction), balance payment; plus address_sele and the home coupon-dialog flags (del_*_tacket).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static shopserver.CatalogueRoutes.*;
import static shopserver.ShopServer.*;

final class CheckoutRoutes {
    private final ShopServer s;
    private final CatalogueRoutes c;

    private CheckoutRoutes(ShopServer s, CatalogueRoutes c) { this.s = s; this.c = c; }

    /** One checkout line: goods, option (null when none), quantity, and its cart row (null for buy-now). */
    record Line(JsonObject goods, JsonObject option, int qty, JsonObject cart) {
        BigDecimal unit() { return price(goods, option); }
        BigDecimal amount() { return unit().multiply(BigDecimal.valueOf(qty)); }
    }

    /** The priced checkout (money in yuan, points in credit1 units). */
    static final class Calc {
        List<Line> lines;
        BigDecimal subtotal, memberDiscount, totalprice, dispatch, coupon = BigDecimal.ZERO, creditMoney, creditPoints, price, sellCredit;
        List<JsonObject> coupons = new ArrayList<>();
        JsonObject userCoupon;
        boolean idCard;
        int count;
    }

    static void install(ShopServer s, CatalogueRoutes c) {
        CheckoutRoutes k = new CheckoutRoutes(s, c);
        s.route("add_cart", authed(k::addCart));
        s.route("cart_list", authed(k::cartList));
        s.route("cart_update", authed(k::cartUpdate));
        s.route("cart_select", authed(k::cartSelect));
        s.route("add_del", authed(k::cartDelete));
        s.route("order_caculate", authed(k::orderCaculate));
        s.route("order_submit", authed(k::orderSubmit));
        s.route("order_pay_check", authed(k::payCheck));
        s.route("order_pay_complete", authed(k::payComplete));
        s.route("app_order_pay", k::thirdPartyPay);
        s.route("app_order_pay_wx", k::thirdPartyPay);
        s.route("address_sele", authedList(k::addresses));
        s.route("del_old_tacket", req -> k.clearTicket(req, "old_ticket"));
        s.route("del_new_tacket", req -> k.clearTicket(req, "new_ticket"));
    }

    // ------------------------------------------------------------------ validation

    static String normOption(String optionId) { return optionId == null || optionId.trim().equals("0") ? "" : optionId.trim(); }

    /** The option a request names for a goods (null for goods without specs, or when not found). */
    static JsonObject optionOf(JsonObject g, String optionId) { return g != null && hasSpecs(g) && !optionId.isEmpty() ? option(g, optionId) : null; }

    /** Why qty of goods g / option cannot be bought, or null. */
    static String buyError(JsonObject g, JsonObject opt, String optionId, int qty) {
        if (!onSale(g)) return "商品不存在或已下架";
        if (hasSpecs(g) && opt == null) return optionId.isEmpty() ? "请选择规格" : "规格不存在";
        if (qty < 1) return "请选择购买数量";
        int max = decimal(str(g, "usermaxbuy")).intValue();
        if (max > 0 && qty > max) return "该商品每人限购" + max + str(g, "unit");
        if (qty > stock(g, opt)) return "库存不足";
        return null;
    }

    private List<JsonObject> cartRows(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("cart")) if (str(e.getAsJsonObject(), "user_id").equals(str(u, "user_id"))) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject cartRow(JsonObject u, String id) {
        JsonObject row = find(s.table("cart"), "id", id);
        return row != null && str(row, "user_id").equals(str(u, "user_id")) ? row : null;
    }

    private String rowError(JsonObject row) {
        JsonObject g = c.goods(str(row, "goodsid"));
        String optionId = normOption(str(row, "optionid"));
        return buyError(g, optionOf(g, optionId), optionId, decimal(str(row, "total")).intValue());
    }

    /** Checkout lines: the selected buyable cart rows, or the buy-now goods (id, optionid, total); a String on error. */
    private Object lines(Request req, boolean fromCart) {
        List<Line> lines = new ArrayList<>();
        if (fromCart) {
            for (JsonObject row : cartRows(req.user())) {
                if (!str(row, "selected").equals("1") || rowError(row) != null) continue;
                JsonObject g = c.goods(str(row, "goodsid"));
                lines.add(new Line(g, optionOf(g, normOption(str(row, "optionid"))), decimal(str(row, "total")).intValue(), row));
            }
            return lines.isEmpty() ? "请选择要结算的商品" : lines;
        }
        JsonObject g = c.goods(req.param("id", ""));
        String optionId = normOption(req.param("optionid"));
        JsonObject opt = optionOf(g, optionId);
        int qty = req.intParam("total", 0);
        String error = buyError(g, opt, optionId, qty);
        if (error != null) return error;
        lines.add(new Line(g, opt, qty, null));
        return lines;
    }

    // ------------------------------------------------------------------ pricing

    private static BigDecimal couponMoney(JsonObject t, BigDecimal amount) {
        switch (str(t, "backtype")) {
            case "0": return decimal(str(t, "deduct")).min(amount).setScale(2, RoundingMode.HALF_UP);
            case "1": return amount.subtract(amount.multiply(decimal(str(t, "discount"))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP));
            default: return BigDecimal.ZERO;
        }
    }

    /**
     * Prices the lines for the user: member-level discount, delivery, usable coupons; with userCouponId ("" none) the coupon is
     * applied, and the points deduction is capped by what is left after it. price counts the points only if deduct.
     */
    private Calc calc(JsonObject u, List<Line> lines, String userCouponId, boolean deduct) {
        Calc k = new Calc();
        JsonObject set = c.settings();
        k.lines = lines;
        k.subtotal = BigDecimal.ZERO.setScale(2);
        k.sellCredit = BigDecimal.ZERO;
        BigDecimal maxCreditMoney = BigDecimal.ZERO;
        for (Line l : lines) {
            k.subtotal = k.subtotal.add(l.amount()).setScale(2, RoundingMode.HALF_UP);
            k.sellCredit = k.sellCredit.add(decimal(str(l.goods, "sell_credit")).multiply(BigDecimal.valueOf(l.qty)));
            maxCreditMoney = maxCreditMoney.add(decimal(str(l.goods, "deduct")).multiply(BigDecimal.valueOf(l.qty)));
            k.idCard |= str(l.goods, "needidcard").equals("1");
            k.count += l.qty;
        }
        JsonObject levels = s.db().has("levels") ? s.db().getAsJsonObject("levels") : new JsonObject();
        JsonElement level = levels.get(str(u, "level"));
        BigDecimal rate = level != null && level.isJsonObject() ? decimal(str(level.getAsJsonObject(), "discount")) : BigDecimal.ZERO;
        k.memberDiscount = rate.signum() > 0 && rate.compareTo(BigDecimal.TEN) < 0
                ? k.subtotal.subtract(k.subtotal.multiply(rate).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP)) : BigDecimal.ZERO.setScale(2);
        k.totalprice = k.subtotal.subtract(k.memberDiscount);
        BigDecimal freeOver = decimal(str(set, "free_dispatch_over"));
        k.dispatch = freeOver.signum() > 0 && k.totalprice.compareTo(freeOver) >= 0 ? BigDecimal.ZERO : decimal(str(set, "dispatch_price")).setScale(0, RoundingMode.HALF_UP);
        for (JsonObject uc : c.usableCoupons(u)) {
            JsonObject t = c.couponTemplate(str(uc, "couponid"));
            boolean applies = lines.stream().anyMatch(l -> appliesTo(t, str(l.goods, "id")));
            if (applies && k.totalprice.compareTo(decimal(str(t, "enough"))) >= 0) {
                k.coupons.add(uc);
                if (str(uc, "id").equals(userCouponId)) { k.userCoupon = uc; k.coupon = couponMoney(t, k.totalprice); }
            }
        }
        BigDecimal perYuan = decimal(str(set, "credit_per_yuan"));
        BigDecimal have = perYuan.signum() > 0 ? decimal(str(u, "credit1")).divide(perYuan, 2, RoundingMode.DOWN) : BigDecimal.ZERO;
        k.creditMoney = maxCreditMoney.min(have).min(k.totalprice.subtract(k.coupon)).max(BigDecimal.ZERO).setScale(2, RoundingMode.DOWN);
        k.creditPoints = k.creditMoney.multiply(perYuan);
        k.price = k.totalprice.subtract(k.coupon).subtract(deduct ? k.creditMoney : BigDecimal.ZERO).add(k.dispatch).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        return k;
    }

    // ------------------------------------------------------------------ JSON

    /** A goods line as CartGoodsModel / OrderConfirmGoodsList (union of their fields). */
    private JsonObject lineJson(String id, JsonObject g, JsonObject opt, String optionId, int qty, String selected, String error) {
        JsonObject o = new JsonObject();
        boolean exists = g != null;
        JsonObject src = exists ? g : new JsonObject();
        for (String f : List.of("merch_insourcing", "isstatustime", "gpprice", "presellprice", "ispresell", "minbuy", "checked", "isdiscount",
                "merchsale", "intervalprice", "intervalfloor", "isdiscount_time_start", "statustimestart", "statustimeend", "istime", "timestart",
                "timeend", "preselltimeend", "isdiscount_time", "isnodiscount", "sell_credit_price"))
            o.addProperty(f, "0");
        for (String f : List.of("isdiscount_discounts", "buylevels", "buygroups", "discounts", "description")) o.addProperty(f, "");
        o.addProperty("id", id);
        o.addProperty("goodsid", exists ? str(g, "id") : "");
        int stock = exists ? stock(g, opt) : 0;
        o.addProperty("stock", String.valueOf(stock));
        o.addProperty("optionstock", String.valueOf(stock));
        o.addProperty("maxbuy", str(src, "usermaxbuy").isEmpty() ? "0" : str(src, "usermaxbuy"));
        o.addProperty("usermaxbuy", str(o, "maxbuy"));
        o.addProperty("deleted", exists ? "0" : "1");
        o.addProperty("optiontitle", opt == null ? "" : str(opt, "title"));
        o.addProperty("optionid", opt == null ? "" : optionId);
        o.addProperty("specs", "");
        if (opt != null)
            for (var e : options(g).entrySet()) if (e.getValue() == opt) o.addProperty("specs", e.getKey());
        o.addProperty("invalid", error != null);
        o.addProperty("invalid_desc", error == null ? "" : error);
        o.addProperty("desc", error == null ? "" : error);
        o.addProperty("type", "1");
        o.addProperty("selected", selected);
        o.addProperty("cart_number", String.valueOf(qty));
        o.addProperty("hasoption", exists && hasSpecs(g) ? "1" : "0");
        for (String f : List.of("ccate", "sell_credit", "title", "unit", "productprice", "costprice", "originalprice", "merchid"))
            o.addProperty(f, str(src, f));
        o.addProperty("status", exists ? str(g, "status") : "0");
        o.addProperty("credit", str(src, "deduct"));
        String thumb = opt != null && !str(opt, "thumb").isEmpty() ? str(opt, "thumb") : str(src, "thumb");
        o.addProperty("thumb", s.abs(thumb));
        String unit = money(exists ? price(g, opt) : BigDecimal.ZERO);
        o.addProperty("marketprice", unit);
        o.addProperty("minprice", unit);
        o.addProperty("maxprice", unit);
        o.addProperty("total", String.valueOf(qty));
        o.add("pay_type", exists && g.has("pay_type") ? g.get("pay_type").deepCopy() : new JsonArray());
        return o;
    }

    /** AddressListData of a stored address. */
    static JsonObject addressJson(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "uniacid", "openid", "realname", "mobile", "province", "city", "area", "address", "isdefault", "zipcode",
                "deleted", "street", "datavalue", "streetdatavalue", "areaId", "lng", "lat"))
            o.addProperty(f, str(a, f));
        return o;
    }

    /** The user's live addresses, default first. */
    private List<JsonObject> userAddresses(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "user_id").equals(str(u, "user_id")) && !str(a, "deleted").equals("1")) out.add(a);
        }
        out.sort((a, b) -> Boolean.compare(str(b, "isdefault").equals("1"), str(a, "isdefault").equals("1")));
        return out;
    }

    // ------------------------------------------------------------------ cart

    private String addCart(Request req) {
        JsonObject u = req.user(), g = c.goods(req.param("id", ""));
        String optionId = normOption(req.param("optionid"));
        JsonObject opt = optionOf(g, optionId);
        int qty = req.intParam("total", 0);
        String error = buyError(g, opt, optionId, qty);
        if (error != null) return fail(error);
        String lineOption = opt == null ? "" : optionId;
        JsonObject row = null;
        for (JsonObject r : cartRows(u))
            if (str(r, "goodsid").equals(str(g, "id")) && normOption(str(r, "optionid")).equals(lineOption)) row = r;
        int newQty = qty + (row == null ? 0 : decimal(str(row, "total")).intValue());
        error = buyError(g, opt, optionId, newQty);
        if (error != null) return fail(row == null ? error : error + "（购物车中已有" + (newQty - qty) + str(g, "unit") + "）");
        if (row == null) {
            JsonArray cart = s.table("cart");
            row = new JsonObject();
            row.addProperty("id", nextId(cart, "id"));
            row.addProperty("user_id", str(u, "user_id"));
            row.addProperty("goodsid", str(g, "id"));
            row.addProperty("optionid", lineOption);
            row.addProperty("selected", "1");
            row.addProperty("createtime", String.valueOf(nowSeconds()));
            cart.add(row);
        }
        row.addProperty("total", String.valueOf(newQty));
        return okMessage("已加入购物车");
    }

    private String cartList(Request req) {
        JsonArray list = new JsonArray();
        JsonObject merchUser = new JsonObject();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        int count = 0;
        List<JsonObject> rows = cartRows(req.user());
        for (int i = rows.size() - 1; i >= 0; i--) {                        // newest first
            JsonObject row = rows.get(i), g = c.goods(str(row, "goodsid"));
            String optionId = normOption(str(row, "optionid")), error = rowError(row);
            JsonObject opt = optionOf(g, optionId);
            int qty = decimal(str(row, "total")).intValue();
            list.add(lineJson(str(row, "id"), g, opt, optionId, qty, str(row, "selected"), error));
            if (error == null && str(row, "selected").equals("1")) { sum = sum.add(price(g, opt).multiply(BigDecimal.valueOf(qty))); count += qty; }
            String merch = g == null ? "0" : str(g, "merchid");
            JsonObject shop = find(s.table("shops"), "id", merch);
            if (shop != null && !merch.equals("0") && !merchUser.has(merch)) merchUser.add(merch, shopJson(shop));
        }
        JsonObject set = c.settings(), o = new JsonObject();
        o.addProperty("saleout_icon", s.abs(str(set, "saleout_icon")));
        o.addProperty("total", String.valueOf(count));
        o.addProperty("totalprice", money(sum));
        o.addProperty("cart_color", str(set, "cart_color"));
        o.add("merch_user", merchUser);
        o.add("list", list);
        return ok(o);
    }

    /** ShopModel of a designer shop (every field a string). */
    private JsonObject shopJson(JsonObject shop) {
        JsonObject o = new JsonObject();
        for (String f : List.of("id", "uniacid", "regid", "openid", "groupid", "merchno", "merchname", "salecate", "desc", "realname", "mobile",
                "status", "accounttime", "applytime", "accounttotal", "remark", "jointime", "accountid", "sets", "logo", "payopenid", "payrate",
                "isrecommand", "cateid", "address", "tel", "lat", "lng", "uname", "upass", "maxgoods", "iscredit", "creditrate", "iscreditmoney",
                "merch_insourcing", "goods_count", "goods_selected", "selectedall"))
            o.addProperty(f, str(shop, f));
        o.addProperty("logo", s.abs(str(shop, "logo")));
        o.addProperty("status", "1");
        return o;
    }

    /** cart_update: id (row), optionid, total (absent = keep quantity). A changed option that matches another row merges them. */
    private String cartUpdate(Request req) {
        JsonObject u = req.user(), row = cartRow(u, req.param("id", ""));
        if (row == null) return fail("购物车中没有该商品");
        JsonObject g = c.goods(str(row, "goodsid"));
        String optionId = normOption(req.param("optionid"));
        JsonObject opt = optionOf(g, optionId);
        String lineOption = opt == null ? "" : optionId;
        int qty = req.param("total") == null ? decimal(str(row, "total")).intValue() : req.intParam("total", 0);
        JsonObject other = null;
        for (JsonObject r : cartRows(u))
            if (r != row && str(r, "goodsid").equals(str(row, "goodsid")) && normOption(str(r, "optionid")).equals(lineOption)) other = r;
        int newQty = qty + (other == null ? 0 : decimal(str(other, "total")).intValue());
        String error = buyError(g, opt, optionId, newQty);
        if (error != null) return fail(error);
        if (other != null) {
            s.table("cart").remove(row);
            row = other;
        }
        row.addProperty("optionid", lineOption);
        row.addProperty("total", String.valueOf(newQty));
        return okMessage("修改成功");
    }

    private String cartSelect(Request req) {
        JsonObject row = cartRow(req.user(), req.param("id", ""));
        String select = req.param("select", "");
        if (row == null) return fail("购物车中没有该商品");
        if (!select.equals("1") && !select.equals("0")) return fail("参数错误");
        row.addProperty("selected", select);
        return okMessage(select.equals("1") ? "已选中" : "已取消选中");
    }

    private String cartDelete(Request req) {
        int removed = 0;
        for (String id : req.params("ids[]")) {
            JsonObject row = cartRow(req.user(), id);
            if (row != null) { s.table("cart").remove(row); removed++; }
        }
        return removed == 0 ? fail("请选择要删除的商品") : okMessage("删除成功");
    }

    // ------------------------------------------------------------------ checkout

    /** order_caculate: buy-now (id, optionid, total — form or multipart) or, without id, the selected cart rows. */
    @SuppressWarnings("unchecked")
    private String orderCaculate(Request req) {
        JsonObject u = req.user();
        boolean buyNow = req.param("id") != null;
        Object lines = lines(req, !buyNow);
        if (lines instanceof String) return fail((String) lines);
        Calc k = calc(u, (List<Line>) lines, "", false);
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (Line l : k.lines) {
            String optionId = l.option == null ? "" : str(l.option, "id");
            list.add(lineJson(l.cart == null ? str(l.goods, "id") : str(l.cart, "id"), l.goods, l.option, optionId, l.qty, "1", null));
        }
        o.add("list", list);
        o.addProperty("total", String.valueOf(k.count));
        o.addProperty("subtotal", money(k.subtotal));
        o.addProperty("totalprice", money(k.totalprice));
        o.addProperty("totalsell_credit", formatCredit("credit1", k.sellCredit));
        o.addProperty("realtotalsell_credit", money(k.creditMoney));
        o.addProperty("realcredit1", formatCredit("credit1", k.creditPoints));
        o.addProperty("nounselect", false);
        o.addProperty("totalcredit", formatCredit("credit1", decimal(str(u, "credit1"))));
        o.addProperty("isidCard", k.idCard ? "1" : "0");
        List<JsonObject> addresses = userAddresses(u);
        o.add("isdefaultaddress", addresses.isEmpty() ? JsonNull.INSTANCE : addressJson(addresses.get(0)));
        for (String f : List.of("merch_isdiscount_price", "flash_sale_price", "merch_enoughmoney", "merch_enoughdeduct", "enoughmoney", "enoughdeduct"))
            o.addProperty(f, "0");
        o.addProperty("member_discounts", money(k.memberDiscount));
        o.addProperty("dispatch_price", money(k.dispatch));
        o.addProperty("couponcount", String.valueOf(k.coupons.size()));
        JsonArray coupons = new JsonArray();
        for (JsonObject uc : k.coupons) coupons.add(MineRoutes.couponView(s, uc));
        o.add("coupon_list", coupons);
        return ok(o);
    }

    /** order_submit: reprices everything, then creates the unpaid order (status "0") and applies its effects. */
    @SuppressWarnings("unchecked")
    private String orderSubmit(Request req) {
        JsonObject u = req.user();
        boolean fromCart = req.param("fromcart", "0").equals("1");
        Object lines = lines(req, fromCart);
        if (lines instanceof String) return fail((String) lines);
        JsonObject address = find(s.table("addresses"), "id", req.param("addressid", ""));
        if (address == null || !str(address, "user_id").equals(str(u, "user_id")) || str(address, "deleted").equals("1")) return fail("请选择收货地址");
        String couponId = normOption(req.param("couponid"));
        boolean deduct = req.param("deducredit", "0").equals("1");
        Calc k = calc(u, (List<Line>) lines, couponId, deduct);
        if (!couponId.isEmpty() && k.userCoupon == null) return fail("优惠券不可用");
        String idCard = req.param("id_card", "");
        if (k.idCard && !idCard.matches("\\d{17}[\\dXx]")) return fail("请填写正确的身份证号");

        JsonArray orders = s.table("orders");
        String orderId = nextId(orders, "id"), sn = orderSn(orders, orderId);
        BigDecimal points = deduct ? k.creditPoints : BigDecimal.ZERO;
        if (points.signum() > 0 && !s.addLedger(u, "credit1", points.negate().doubleValue(), "积分抵扣", "订单" + sn + "抵扣" + money(k.creditMoney) + "元"))
            return fail("积分不足");
        long now = nowSeconds();
        JsonObject o = new JsonObject();
        o.addProperty("id", orderId);
        o.addProperty("user_id", str(u, "user_id"));
        o.addProperty("openid", str(u, "openid"));
        o.addProperty("ordersn", sn);
        o.addProperty("price", money(k.price));
        o.addProperty("goodsprice", money(k.subtotal));
        o.addProperty("discountprice", money(k.memberDiscount));
        o.addProperty("couponid", k.userCoupon == null ? "" : str(k.userCoupon, "id"));
        o.addProperty("couponprice", money(k.coupon));
        o.addProperty("deductcredit", formatCredit("credit1", points));
        o.addProperty("deductprice", money(deduct ? k.creditMoney : BigDecimal.ZERO));
        o.addProperty("dispatchprice", money(k.dispatch));
        o.addProperty("sell_credit", formatCredit("credit1", k.sellCredit));
        o.addProperty("remark", req.param("remark", ""));
        o.addProperty("id_card", k.idCard ? idCard : "");
        o.addProperty("addressid", str(address, "id"));
        o.add("address", addressJson(address));
        for (String f : List.of("status", "iscomment", "isverify", "verifyendtime", "verified", "verifytype", "refund", "refundid", "exchange",
                "refundgoods", "finishtime", "virtual", "sendtype", "refundstate", "dispatchtype", "dispatchid", "isparent", "iscycelbuy",
                "userdeleted", "verifygoods_id", "phaseNum", "paytype", "paytime", "sendtime", "canceltime", "cancelpaytime"))
            o.addProperty(f, "0");
        for (String f : List.of("verifycode", "expresscom", "express", "expresssn", "verifyinfo", "cycelbuy_periodic")) o.addProperty(f, "");
        o.addProperty("isonlyverifygoods", false);
        o.addProperty("is_single_refund", false);
        o.addProperty("createtime", String.valueOf(now));
        Set<String> merchs = new LinkedHashSet<>();
        for (Line l : k.lines) merchs.add(str(l.goods, "merchid"));
        String merch = merchs.size() == 1 ? merchs.iterator().next() : "0";
        JsonObject shop = find(s.table("shops"), "id", merch);
        o.addProperty("merchid", merch);
        o.addProperty("merchname", shop == null || merch.equals("0") ? "自营商品" : str(shop, "merchname"));
        o.addProperty("goods_num", String.valueOf(k.count));
        o.add("goods", orderLines(orders, k));
        orders.add(o);

        for (Line l : k.lines) addStock(s, str(l.goods, "id"), l.option == null ? "" : str(l.option, "id"), -l.qty);
        if (k.userCoupon != null) {
            k.userCoupon.addProperty("used", "1");
            k.userCoupon.addProperty("usetime", String.valueOf(now));
            k.userCoupon.addProperty("orderid", orderId);
        }
        if (fromCart) for (Line l : k.lines) s.table("cart").remove(l.cart);

        JsonObject res = message("下单成功"), credit = new JsonObject();
        res.addProperty("ordersn", sn);
        res.addProperty("orderid", orderId);
        res.addProperty("price", money(k.price));
        credit.addProperty("credit1", formatCredit("credit1", decimal(str(u, "credit1"))));
        credit.addProperty("credit2", formatCredit("credit2", decimal(str(u, "credit2"))));
        res.add("credit", credit);
        return ok(res);
    }

    /** 15-digit order number: yyMMddHHmmss + 3 digits from the order id, unique in the table. */
    private static String orderSn(JsonArray orders, String orderId) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
        f.setTimeZone(java.util.TimeZone.getTimeZone(SHANGHAI));
        long n = Long.parseLong(orderId);
        String sn;
        do sn = f.format(new Date()) + String.format("%03d", n++ % 1000); while (find(orders, "ordersn", sn) != null);
        return sn;
    }

    /**
     * Order lines (GoodsOrderListModel fields; price = unit price, realprice = the line's share of the paid goods amount,
     * credit = points it awards).
     * Line ids are unique across all orders.
     */
    private JsonArray orderLines(JsonArray orders, Calc k) {
        long lineId = 0;
        for (JsonElement e : orders)
            if (e.getAsJsonObject().has("goods"))
                for (JsonElement l : e.getAsJsonObject().getAsJsonArray("goods")) lineId = Math.max(lineId, decimal(str(l.getAsJsonObject(), "id")).longValue());
        BigDecimal paidGoods = k.price.subtract(k.dispatch).max(BigDecimal.ZERO), left = paidGoods;
        JsonArray out = new JsonArray();
        for (int i = 0; i < k.lines.size(); i++) {
            Line l = k.lines.get(i);
            BigDecimal share = i == k.lines.size() - 1 || k.subtotal.signum() == 0 ? left
                    : paidGoods.multiply(l.amount()).divide(k.subtotal, 2, RoundingMode.HALF_UP).min(left);
            left = left.subtract(share);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(++lineId));
            o.addProperty("goodsid", str(l.goods, "id"));
            o.addProperty("total", String.valueOf(l.qty));
            o.addProperty("title", str(l.goods, "title"));
            o.addProperty("gtitle", str(l.goods, "title"));
            o.addProperty("thumb", l.option != null && !str(l.option, "thumb").isEmpty() ? str(l.option, "thumb") : str(l.goods, "thumb"));
            o.addProperty("type", "0");
            o.addProperty("status", "1");
            o.addProperty("price", money(l.unit()));
            o.addProperty("realprice", money(share));
            o.addProperty("optiontitle", l.option == null ? "" : str(l.option, "title"));
            o.addProperty("optionid", l.option == null ? "" : str(l.option, "id"));
            o.addProperty("specs", "");
            if (l.option != null) for (var e : options(l.goods).entrySet()) if (e.getValue() == l.option) o.addProperty("specs", e.getKey());
            o.addProperty("merchid", str(l.goods, "merchid"));
            o.addProperty("credit", formatCredit("credit1", decimal(str(l.goods, "sell_credit")).multiply(BigDecimal.valueOf(l.qty))));
            for (String f : List.of("seckill", "seckill_taskid", "sendtype", "sendtime", "finishtime", "single_refundstate", "iscomment",
                    "cannotrefund", "isverify", "isfullback", "refund", "returngoods", "exchange"))
                o.addProperty(f, "0");
            for (String f : List.of("expresscom", "expresssn", "express", "remarksend", "seckilltask", "storeids")) o.addProperty(f, "");
            o.addProperty("single_refundid", 0);
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ payment

    private JsonObject userOrder(JsonObject u, String id) {
        JsonObject o = find(s.table("orders"), "id", id);
        return o != null && str(o, "user_id").equals(str(u, "user_id")) && !str(o, "userdeleted").equals("1") ? o : null;
    }

    /** order_pay_check: id → "1" with the amount and balance to confirm, "0" when unpaid-able or short of balance. */
    private String payCheck(Request req) {
        JsonObject u = req.user(), o = userOrder(u, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        if (!str(o, "status").equals("0")) return fail("订单已支付或已关闭");
        BigDecimal price = decimal(str(o, "price")), balance = decimal(str(u, "credit2"));
        if (balance.compareTo(price) < 0) return fail("余额不足，当前余额￥" + money(balance) + "，需支付￥" + money(price));
        return okMessage("订单金额：<font color='#FF5A36'>￥" + money(price) + "</font><br/>当前余额：￥" + money(balance) + "<br/>确认使用余额支付吗？");
    }

    /** order_pay_complete: type "credit" pays the order from the balance (idempotent for an order already paid this way). */
    private String payComplete(Request req) {
        JsonObject u = req.user(), o = userOrder(u, req.param("id", ""));
        if (!req.param("type", "").equals("credit")) return fail("暂不支持该支付方式");
        if (o == null || (req.param("ordersn") != null && !req.param("ordersn", "").equals(str(o, "ordersn")))) return fail("订单不存在");
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        String status = str(o, "status");
        if (!status.equals("0")) {
            if (str(o, "paytype").equals("1") && List.of("1", "2", "3").contains(status)) { res.addProperty("message", "订单已支付"); return ok(res); }
            return fail("订单状态已变化，无法支付");
        }
        BigDecimal price = decimal(str(o, "price"));
        if (!s.addLedger(u, "credit2", price.negate().doubleValue(), "余额支付", "订单" + str(o, "ordersn") + "消费")) return fail("余额不足");
        o.addProperty("status", "1");
        o.addProperty("paytype", "1");
        o.addProperty("paytime", String.valueOf(nowSeconds()));
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject(), g = c.goods(str(l, "goodsid"));
            if (g != null) g.addProperty("sales", String.valueOf(decimal(str(g, "sales")).intValue() + decimal(str(l, "total")).intValue()));
        }
        s.addMessage(u, "2", "订单" + str(o, "ordersn") + "已使用余额支付￥" + money(price) + "，等待商家发货。");
        res.addProperty("message", "支付成功");
        return ok(res);
    }

    /** app_order_pay / app_order_pay_wx: online payment cannot be reached here — the order stays unpaid (unwrapped answer). */
    private String thirdPartyPay(Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "1");
        o.addProperty("message", req.user() == null ? "请先登录" : userOrder(req.user(), req.param("id", "")) == null ? "订单不存在"
                : "在线支付暂不可用，请使用余额支付");
        return json(o);
    }

    // ------------------------------------------------------------------ addresses and home coupon flags

    private String addresses(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject a : userAddresses(req.user())) out.add(addressJson(a));
        return ok(out);
    }

    /** del_old_tacket / del_new_tacket: clears the user's home coupon-dialog flag; the result is a JSON string. */
    private String clearTicket(Request req, String flag) {
        JsonObject o = new JsonObject();
        if (req.user() == null) {
            o.addProperty("status", "4");
            o.addProperty("result", "请先登录");
            return json(o);
        }
        req.user().addProperty(flag, false);
        return ok(new JsonPrimitive("ok"));
    }
}
