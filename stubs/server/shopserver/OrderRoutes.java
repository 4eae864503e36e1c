// Replacement of the app's shop server (not the real one), for tests and the local start:
// area "orders, logistics, evaluation, after-sale" — order lists/detail, cancel/delete/receive, express traces, reviews,
// write-off codes, refunds; back-office steps (ship, refund decisions, write-off) are the public static methods at the end.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.*;

/**
 * Stored shapes (missing fields read as their default):
 * <ul>
 * <li>"orders": id, user_id, ordersn, status ("-1" cancelled, "0" unpaid, "1" paid, "2" shipped, "3" completed, "4" refunded),
 *   createtime / paytime / sendtime / finishtime / canceltime (unix s, "0" none), price (amount paid or to pay, "x.xx"),
 *   goodsprice (Σ line price×total), discountprice, dispatchprice, deductcredit (points used, returned on cancel),
 *   couponid ("user_coupons" id, "" none; released on cancel), paytype, remark, cancelremark, addressid,
 *   address {realname, mobile, province, city, area, address, lng, lat} (snapshot), merchid ("0" self-run), iscomment,
 *   express (code) / expresscom (company) / expresssn, traces [{time (unix s), step}] oldest first, userdeleted,
 *   refundid (active whole-order refund, "0" none), refundstate ("0", "1" applied, "3" refunded), refund / refundgoods /
 *   exchange ("1" = the active whole-order refund's type), refundprice (total refunded so far),
 *   isverify "1" + isonlyverifygoods true + verifygoods_id + verifycode for write-off orders,
 *   goods: lines [{id (line id, unique over all orders), goodsid, optionid ("0"/"" none), optiontitle, title, thumb
 *   (relative), price (UNIT price charged, "x.xx"), total (qty), credit (points awarded on completion), iscomment,
 *   single_refundid (int, 0 none), single_refundstate ("0", "1" applied, "3" refunded)}].</li>
 * <li>"refunds": id, user_id, orderid, ordergoodsid ("0" = whole order, else a line id), refundno, rtype ("0" refund,
 *   "1" return+refund, "2" exchange), reason, content, images [relative], applyprice, realprice, status ("0" pending,
 *   "1" done, "-1" rejected, "-2" cancelled), reply, createtime, endtime.</li>
 * <li>"verifygoods": id, user_id, orderid, ordergoodsid, goodsid, starttime, limittype ("0" days from start, "1" date),
 *   limitdays, limitdate, limitnum, used, verifycode, title, subtitle, thumb; "verifygoods_logs": id, verifygoodsid,
 *   salerid, storeid, verifynum, verifydate, remarks, storename, salername.</li>
 * <li>"goods_comments": id, user_id, orderid, ordergoodsid, goodsid, level, content, images, nickname, avatar, createtime.</li>
 * </ul>
 */
public final class OrderRoutes {
    private final ShopServer s;

    private OrderRoutes(ShopServer s) { this.s = s; }

    static void install(ShopServer s) {
        OrderRoutes o = new OrderRoutes(s);
        s.route("order_get_list", authed(o::list));
        s.route("order_detail", o::detail);
        s.route("order_op_cancel", authed(o::cancel));
        s.route("order_op_delete", authed(o::delete));
        s.route("order_finish", authed(o::finish));
        s.route("app_express", o::express);
        s.route("get_app_express", o::expressByNumber);
        s.route("comment_submit", authed(o::comment));
        s.route("verifygoods_detail", authed(o::verifyDetail));
        s.route("order_refund", authed(o::refundInfo));
        s.route("order_single_refund", authed(o::singleRefundInfo));
        s.route("order_refund_submit", authed(o::refundSubmit));
        s.route("order_single_refund_submit", authed(o::singleRefundSubmit));
        s.route("order_refund_detail", authed(o::refundDetail));
        s.route("order_single_refund_detail", authed(o::singleRefundDetail));
        s.route("order_refund_cancel", authed(o::refundCancel));
    }

    // ------------------------------------------------------------------ store helpers

    static String or(JsonObject o, String f, String def) { String v = str(o, f); return v.isEmpty() ? def : v; }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal amount(JsonObject o, String f) { return decimal(str(o, f)); }

    /** Display text of a stored unix time; "" for none. */
    static String time(JsonObject o, String f) { return decimal(str(o, f)).signum() > 0 ? timeText(str(o, f)) : ""; }

    static List<JsonObject> lines(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        if (order.has("goods") && order.get("goods").isJsonArray()) for (JsonElement e : order.getAsJsonArray("goods")) out.add(e.getAsJsonObject());
        return out;
    }

    static int singleRefundId(JsonObject line) { return decimal(str(line, "single_refundid")).intValue(); }

    static boolean wholeRefundActive(JsonObject order) { return !or(order, "refundid", "0").equals("0"); }

    static boolean singleRefundActive(JsonObject order) {
        return lines(order).stream().anyMatch(l -> singleRefundId(l) > 0 && List.of("1", "2").contains(str(l, "single_refundstate")));
    }

    static boolean isVerifyOrder(JsonObject order) { return str(order, "isverify").equals("1"); }

    /** Money still refundable on the order: paid amount minus what was refunded already. */
    static BigDecimal refundable(JsonObject order) {
        BigDecimal r = amount(order, "price").subtract(amount(order, "refundprice"));
        return r.signum() < 0 ? BigDecimal.ZERO : r;
    }

    /** A line's share of the paid goods amount (stored realprice, else discounts spread by value), capped by what is still refundable. */
    static BigDecimal lineRefundable(JsonObject order, JsonObject line) {
        if (!str(line, "realprice").isEmpty()) return amount(line, "realprice").min(refundable(order));
        BigDecimal goodsTotal = BigDecimal.ZERO;
        for (JsonObject l : lines(order)) goodsTotal = goodsTotal.add(amount(l, "price").multiply(amount(l, "total")));
        BigDecimal paidGoods = amount(order, "price").subtract(amount(order, "dispatchprice")).max(BigDecimal.ZERO);
        BigDecimal share = goodsTotal.signum() == 0 ? BigDecimal.ZERO
                : amount(line, "price").multiply(amount(line, "total")).multiply(paidGoods).divide(goodsTotal, 2, RoundingMode.HALF_UP);
        return share.min(refundable(order));
    }

    private JsonObject ownOrder(Request req, String id) {
        JsonObject o = find(s.table("orders"), "id", id);
        return o != null && str(o, "user_id").equals(str(req.user(), "user_id")) && !str(o, "userdeleted").equals("1") ? o : null;
    }

    /** {order, line} of the user's order line, or null. */
    private JsonObject[] ownLine(Request req, String lineId) {
        for (JsonObject o : newestFirst(s.table("orders"), str(req.user(), "user_id"), o -> !str(o, "userdeleted").equals("1")))
            for (JsonObject l : lines(o)) if (str(l, "id").equals(lineId)) return new JsonObject[]{o, l};
        return null;
    }

    static JsonObject goodsOf(ShopServer s, String goodsId) { return find(s.table("goods"), "id", goodsId); }

    static String shopName(ShopServer s, String merchId) {
        JsonObject shop = merchId.isEmpty() || merchId.equals("0") ? null : find(s.table("shops"), "id", merchId);
        return shop == null ? "自营商品" : str(shop, "merchname");
    }

    static void addStep(JsonObject order, String step) {
        if (!order.has("traces") || !order.get("traces").isJsonArray()) order.add("traces", new JsonArray());
        JsonObject t = new JsonObject();
        t.addProperty("time", String.valueOf(nowSeconds()));
        t.addProperty("step", step);
        order.getAsJsonArray("traces").add(t);
    }

    // ------------------------------------------------------------------ views

    static String statusText(JsonObject o) {
        if (wholeRefundActive(o)) return "退款申请中";
        switch (str(o, "status")) {
            case "-1": return "已取消";
            case "0": return "待付款";
            case "1": return isVerifyOrder(o) ? "待使用" : "待发货";
            case "2": return isVerifyOrder(o) ? "待使用" : "待收货";
            case "3": return or(o, "iscomment", "0").equals("0") ? "待评价" : "已完成";
            case "4": return "已退款";
            default: return "";
        }
    }

    static boolean canRefund(JsonObject o) {
        return List.of("1", "2", "3").contains(str(o, "status")) && !wholeRefundActive(o) && !singleRefundActive(o)
                && !str(o, "refundstate").equals("3") && refundable(o).signum() > 0;
    }

    /** Write-off orders in use (paid, not completed) show the "use code" button. */
    static boolean canVerify(JsonObject o) { return isVerifyOrder(o) && List.of("1", "2").contains(str(o, "status")); }

    static String lineMerch(JsonObject order, JsonObject l) { return or(l, "merchid", or(order, "merchid", "0")); }

    private JsonObject lineView(JsonObject order, JsonObject l) {
        JsonObject g = new JsonObject();
        g.addProperty("id", str(l, "id"));
        g.addProperty("goodsid", str(l, "goodsid"));
        g.addProperty("total", or(l, "total", "1"));
        g.addProperty("title", str(l, "title"));
        g.addProperty("thumb", s.abs(str(l, "thumb")));
        g.addProperty("type", or(l, "type", "1"));
        g.addProperty("status", or(l, "status", "1"));
        g.addProperty("price", money(amount(l, "price")));
        g.addProperty("gtitle", or(l, "gtitle", str(l, "title")));
        g.addProperty("optiontitle", str(l, "optiontitle"));
        g.addProperty("optionid", or(l, "optionid", "0"));
        g.addProperty("specs", str(l, "specs"));
        g.addProperty("merchid", lineMerch(order, l));
        for (String f : List.of("seckill", "seckill_taskid", "sendtype")) g.addProperty(f, "0");
        for (String f : List.of("expresscom", "expresssn", "express")) g.addProperty(f, str(order, f));
        g.addProperty("sendtime", time(order, "sendtime"));
        g.addProperty("finishtime", time(order, "finishtime"));
        g.addProperty("remarksend", "");
        g.addProperty("single_refundid", singleRefundId(l));
        g.addProperty("single_refundstate", or(l, "single_refundstate", "0"));
        g.addProperty("seckilltask", "");
        return g;
    }

    /** OrderListData of a stored order. */
    private JsonObject listView(JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(o, "id"));
        v.addProperty("addressid", str(o, "addressid"));
        v.addProperty("ordersn", str(o, "ordersn"));
        v.addProperty("price", money(amount(o, "price")));
        v.addProperty("dispatchprice", money(amount(o, "dispatchprice")));
        v.addProperty("status", str(o, "status"));
        v.addProperty("iscomment", or(o, "iscomment", "0"));
        v.addProperty("isverify", or(o, "isverify", "0"));
        v.addProperty("verifyendtime", "0");
        v.addProperty("verified", or(o, "verified", "0"));
        v.addProperty("verifycode", str(o, "verifycode"));
        v.addProperty("verifytype", or(o, "verifytype", "0"));
        for (String f : List.of("refund", "refundid", "exchange", "refundgoods")) v.addProperty(f, or(o, f, "0"));
        for (String f : List.of("expresscom", "express", "expresssn")) v.addProperty(f, str(o, f));
        v.addProperty("finishtime", time(o, "finishtime"));
        v.addProperty("virtual", "0");
        v.addProperty("sendtype", "0");
        v.addProperty("refundstate", or(o, "refundstate", "0"));
        v.addProperty("dispatchtype", or(o, "dispatchtype", "0"));
        v.addProperty("verifyinfo", "");
        v.addProperty("merchid", or(o, "merchid", "0"));
        for (String f : List.of("isparent", "iscycelbuy")) v.addProperty(f, "0");
        v.addProperty("cycelbuy_periodic", "");
        v.addProperty("userdeleted", or(o, "userdeleted", "0"));
        v.addProperty("isonlyverifygoods", o.has("isonlyverifygoods") && o.get("isonlyverifygoods").getAsBoolean());
        v.addProperty("verifygoods_id", or(o, "verifygoods_id", "0"));
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        int count = 0;
        for (JsonObject l : lines(o)) {
            byShop.computeIfAbsent(shopName(s, lineMerch(o, l)), k -> new JsonArray()).add(lineView(o, l));
            count += decimal(or(l, "total", "1")).intValue();
        }
        JsonArray shops = new JsonArray();
        byShop.forEach((name, goods) -> { JsonObject g = new JsonObject(); g.addProperty("shopname", name); g.add("goods", goods); shops.add(g); });
        v.add("goods", shops);
        v.addProperty("goods_num", String.valueOf(count));
        v.addProperty("phaseNum", "0");
        v.addProperty("statusstr", statusText(o));
        v.addProperty("statuscss", switch (str(o, "status")) { case "-1", "4" -> "text-cancel"; case "3" -> "text-success"; default -> "text-danger"; });
        boolean refundOk = canRefund(o);
        v.addProperty("canrefund", refundOk);
        v.addProperty("canreturn", refundOk && List.of("2", "3").contains(str(o, "status")));
        v.addProperty("canverify", canVerify(o));
        v.addProperty("is_single_refund", lines(o).stream().anyMatch(l -> singleRefundId(l) > 0));
        v.addProperty("merchname", shopName(s, or(o, "merchid", "0")));
        return v;
    }

    // ------------------------------------------------------------------ lists and detail

    /** Status filter of order_get_list: "" all, "0".."2" by status, "3" to evaluate, "4" after-sale. */
    static boolean inFilter(JsonObject o, String f) {
        String st = str(o, "status");
        switch (f) {
            case "": return true;
            case "0": case "1": case "2": return st.equals(f);
            case "3": return st.equals("3") && or(o, "iscomment", "0").equals("0");
            case "4": return wholeRefundActive(o) || st.equals("4") || lines(o).stream().anyMatch(l -> singleRefundId(l) > 0);
            default: return false;
        }
    }

    private String list(Request req) {
        List<JsonObject> mine = newestFirst(s.table("orders"), str(req.user(), "user_id"), o -> !str(o, "userdeleted").equals("1"));
        String filter = req.param("status", "");
        List<JsonObject> matching = mine.stream().filter(o -> inFilter(o, filter)).toList();
        JsonArray list = new JsonArray();
        for (JsonObject o : page(matching, req.intParam("page", 1), 10)) list.add(listView(o));
        JsonObject red = new JsonObject();
        for (int i = 0; i <= 4; i++) {
            String f = String.valueOf(i);
            red.addProperty("order_" + i, String.valueOf(mine.stream().filter(o -> inFilter(o, f)).count()));
        }
        JsonObject res = new JsonObject();
        res.add("list", list);
        res.add("red", red);
        res.addProperty("total", String.valueOf(matching.size()));
        return ok(res);
    }

    /** OrderDetailModel; on failure still full objects of empty strings (OrderInfoActivity reads them whatever the status). */
    private String detail(Request req) {
        JsonObject o = req.user() == null ? null : ownOrder(req, req.param("id", ""));
        JsonObject src = o == null ? new JsonObject() : o;
        JsonObject order = new JsonObject();
        for (String f : List.of("id", "ordersn", "status", "remark", "addressid", "expresscom", "expresssn")) order.addProperty(f, str(src, f));
        for (String f : List.of("price", "goodsprice", "discountprice", "dispatchprice")) order.addProperty(f, o == null ? "" : money(amount(src, f)));
        order.addProperty("iscomment", o == null ? "" : or(src, "iscomment", "0"));
        order.addProperty("paytype", o == null ? "" : or(src, "paytype", "0"));
        order.addProperty("dispatchid", o == null ? "" : "0");
        order.addProperty("dispatchtype", o == null ? "" : or(src, "dispatchtype", "0"));
        for (String f : List.of("createtime", "finishtime", "paytime", "sendtime", "canceltime")) order.addProperty(f, time(src, f));
        order.addProperty("cancelpaytime", "");
        JsonObject snap = src.has("address") && src.get("address").isJsonObject() ? src.getAsJsonObject("address") : new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("id", str(src, "addressid"));
        for (String f : List.of("realname", "mobile", "province", "city", "area", "address", "lng", "lat")) address.addProperty(f, str(snap, f));
        JsonArray goods = new JsonArray();
        boolean refundOk = o != null && canRefund(o);
        for (JsonObject l : lines(src)) {
            JsonObject g = new JsonObject();
            for (String f : List.of("id", "goodsid", "title", "optiontitle")) g.addProperty(f, str(l, f));
            g.addProperty("price", money(amount(l, "price")));
            g.addProperty("gtitle", or(l, "gtitle", str(l, "title")));
            g.addProperty("thumb", s.abs(str(l, "thumb")));
            g.addProperty("status", or(l, "status", "1"));
            g.addProperty("iscomment", or(l, "iscomment", or(src, "iscomment", "0")));
            g.addProperty("cannotrefund", "0");
            g.addProperty("total", or(l, "total", "1"));
            g.addProperty("credit", or(l, "credit", "0"));
            g.addProperty("optionid", or(l, "optionid", "0"));
            g.addProperty("isverify", or(src, "isverify", "0"));
            g.addProperty("storeids", "");
            g.addProperty("type", or(l, "type", "1"));
            for (String f : List.of("seckill", "isfullback", "seckill_taskid")) g.addProperty(f, "0");
            for (String f : List.of("refund", "returngoods", "exchange")) g.addProperty(f, refundOk ? "1" : "0");
            goods.add(g);
        }
        JsonObject res = new JsonObject();
        res.add("order", order);
        res.add("address", address);
        res.addProperty("shopname", o == null ? "" : shopName(s, or(o, "merchid", "0")));
        res.add("goods", goods);
        if (o != null) return ok(res);
        res.addProperty("message", req.user() == null ? "请先登录" : "订单不存在");
        JsonObject env = new JsonObject();
        env.addProperty("status", req.user() == null ? "4" : "0");
        env.add("result", res);
        return json(env);
    }

    // ------------------------------------------------------------------ order operations

    /**
     * Puts reserved stock back (and the sales a payment counted), re-opens the coupon and returns deducted points of an
     * order that will not be delivered.
     */
    private void release(JsonObject o, JsonObject user) {
        boolean paid = !str(o, "status").equals("0");
        for (JsonObject l : lines(o)) {
            int qty = decimal(or(l, "total", "1")).intValue();
            CatalogueRoutes.addStock(s, str(l, "goodsid"), str(l, "optionid"), qty);
            JsonObject g = goodsOf(s, str(l, "goodsid"));
            if (paid && g != null) g.addProperty("sales", String.valueOf(Math.max(0, decimal(str(g, "sales")).intValue() - qty)));
        }
        JsonObject uc = str(o, "couponid").isEmpty() ? null : find(s.table("user_coupons"), "id", str(o, "couponid"));
        if (uc != null && str(uc, "user_id").equals(str(user, "user_id"))) {
            uc.addProperty("used", "0");
            uc.addProperty("usetime", "0");
            uc.addProperty("orderid", "0");
        }
        double points = decimal(str(o, "deductcredit")).doubleValue();
        if (points > 0) s.addLedger(user, "credit1", points, "订单取消", "订单" + str(o, "ordersn") + "取消，退还抵扣积分");
    }

    private String cancel(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        String st = str(o, "status");
        if (!st.equals("0") && !st.equals("1")) return fail("该订单不能取消");
        if (wholeRefundActive(o) || singleRefundActive(o)) return fail("订单正在退款，不能取消");
        JsonObject vg = isVerifyOrder(o) ? find(s.table("verifygoods"), "id", str(o, "verifygoods_id")) : null;
        if (vg != null && decimal(str(vg, "used")).signum() > 0) return fail("券码已使用，不能取消");
        BigDecimal back = st.equals("1") ? refundable(o) : BigDecimal.ZERO;
        release(o, req.user());
        if (back.signum() > 0) {
            s.addLedger(req.user(), "credit2", back.doubleValue(), "订单退款", "订单" + str(o, "ordersn") + "取消，退还余额");
            o.addProperty("refundprice", money(amount(o, "refundprice").add(back)));
        }
        o.addProperty("status", "-1");
        o.addProperty("canceltime", String.valueOf(nowSeconds()));
        o.addProperty("cancelremark", req.param("remark", ""));
        s.addMessage(req.user(), "3", "您的订单" + str(o, "ordersn") + "已取消" + (back.signum() > 0 ? "，" + money(back) + "元已退回余额。" : "。"));
        return okMessage(back.signum() > 0 ? "订单已取消，" + money(back) + "元已退回余额" : "订单已取消");
    }

    private String delete(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        if (!str(o, "status").equals("-1")) return fail("只能删除已取消的订单");
        o.addProperty("userdeleted", "1");
        return okMessage("订单已删除");
    }

    /** status → "3", finish times, points of the lines (or the goods' sell_credit × qty). */
    static void complete(ShopServer s, JsonObject o) {
        String now = String.valueOf(nowSeconds());
        o.addProperty("status", "3");
        o.addProperty("finishtime", now);
        BigDecimal points = BigDecimal.ZERO;
        for (JsonObject l : lines(o)) {
            JsonObject g = goodsOf(s, str(l, "goodsid"));
            points = points.add(l.has("credit") ? amount(l, "credit") : g == null ? BigDecimal.ZERO : amount(g, "sell_credit").multiply(amount(l, "total")));
        }
        JsonObject user = s.userById(str(o, "user_id"));
        if (user == null) return;
        if (points.signum() > 0) s.addLedger(user, "credit1", points.doubleValue(), "购物奖励", "订单" + str(o, "ordersn") + "完成赠送积分");
        s.addMessage(user, "3", "您的订单" + str(o, "ordersn") + "已完成" + (points.signum() > 0 ? "，获得" + formatCredit("credit1", points) + "积分。" : "。"));
    }

    private String finish(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        if (!str(o, "status").equals("2")) return fail("订单未发货或已收货");
        if (wholeRefundActive(o)) return fail("订单正在退款，不能确认收货");
        complete(s, o);
        return okMessage("已确认收货");
    }

    // ------------------------------------------------------------------ logistics

    private JsonArray traces(JsonObject o) {
        JsonArray stored = o.has("traces") && o.get("traces").isJsonArray() ? o.getAsJsonArray("traces") : new JsonArray(), out = new JsonArray();
        for (int i = stored.size() - 1; i >= 0; i--) {                   // newest first
            JsonObject t = new JsonObject();
            t.addProperty("time", timeText(str(stored.get(i).getAsJsonObject(), "time")));
            t.addProperty("step", str(stored.get(i).getAsJsonObject(), "step"));
            out.add(t);
        }
        return out;
    }

    private String express(Request req) {
        JsonObject o = req.user() == null ? null : ownOrder(req, req.param("id", ""));
        boolean shipped = o != null && !str(o, "expresssn").isEmpty();
        JsonObject res = new JsonObject(), order = new JsonObject(), user = new JsonObject();
        res.add("expresslist", shipped ? traces(o) : new JsonArray());
        order.addProperty("expresscom", shipped ? str(o, "expresscom") : "");
        order.addProperty("expresssn", shipped ? str(o, "expresssn") : "");
        res.add("order", order);
        JsonArray packages = new JsonArray();
        if (shipped) {
            JsonObject p = new JsonObject();
            List<JsonObject> ls = lines(o);
            p.addProperty("thumb", ls.isEmpty() ? "" : s.abs(str(ls.get(0), "thumb")));
            for (String f : List.of("expresssn", "express", "expresscom")) p.addProperty(f, str(o, f));
            packages.add(p);
        }
        res.add("goods", packages);
        JsonObject snap = o != null && o.has("address") && o.get("address").isJsonObject() ? o.getAsJsonObject("address") : new JsonObject();
        user.addProperty("mobile", str(snap, "mobile"));
        res.add("user", user);
        if (shipped) return ok(res);
        res.addProperty("message", req.user() == null ? "请先登录" : o == null ? "订单不存在" : "订单还未发货");
        JsonObject env = new JsonObject();
        env.addProperty("status", req.user() == null ? "4" : "0");
        env.add("result", res);
        return json(env);
    }

    private String expressByNumber(Request req) {
        String sn = req.param("expresssn", "");
        JsonObject o = req.user() == null || sn.isEmpty() ? null
                : newestFirst(s.table("orders"), str(req.user(), "user_id"), x -> sn.equals(str(x, "expresssn"))).stream().findFirst().orElse(null);
        JsonObject res = new JsonObject();
        res.add("list", o == null ? new JsonArray() : traces(o));
        res.addProperty("status_text", o == null ? "" : List.of("3", "4").contains(str(o, "status")) ? "已签收" : "运输中");
        res.addProperty("expresscom", o == null ? req.param("expresscom", "") : str(o, "expresscom"));
        res.addProperty("expresssn", sn);
        if (o != null) return ok(res);
        res.addProperty("message", req.user() == null ? "请先登录" : "没有找到该运单的物流信息");
        JsonObject env = new JsonObject();
        env.addProperty("status", req.user() == null ? "4" : "0");
        env.add("result", res);
        return json(env);
    }

    // ------------------------------------------------------------------ reviews

    private JsonObject review(JsonObject user, JsonObject o, JsonObject line, String level, String content, JsonArray images) {
        JsonArray table = s.table("goods_comments");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(table, "id"));
        c.addProperty("user_id", str(user, "user_id"));
        c.addProperty("orderid", str(o, "id"));
        c.addProperty("ordergoodsid", str(line, "id"));
        c.addProperty("goodsid", str(line, "goodsid"));
        c.addProperty("level", level);
        c.addProperty("content", content);
        c.add("images", images);
        c.addProperty("nickname", str(user, "nickname"));
        c.addProperty("avatar", str(user, "avatar"));
        c.addProperty("createtime", String.valueOf(nowSeconds()));
        table.add(c);
        return c;
    }

    private JsonArray relImages(Iterable<String> urls) {
        JsonArray out = new JsonArray();
        for (String u : urls) if (u != null && !u.trim().isEmpty()) out.add(s.rel(u.trim()));
        return out;
    }

    /** Form 1: orderid + comments (JSON [{goodsid (line id or goods id), level, content, images}]); form 2: orderid + images[]. */
    private String comment(Request req) {
        JsonObject o = ownOrder(req, req.param("orderid", ""));
        if (o == null) return fail("订单不存在");
        if (!str(o, "status").equals("3")) return fail("订单完成后才能评价");
        if (!or(o, "iscomment", "0").equals("0")) return fail("该订单已评价");
        List<JsonObject> ls = lines(o);
        if (ls.isEmpty()) return fail("订单没有商品");
        List<Object[]> reviews = new ArrayList<>();                   // {line, level, content, images}
        String raw = req.param("comments");
        if (raw != null) {
            JsonArray arr;
            try { arr = JsonParser.parseString(raw).getAsJsonArray(); } catch (RuntimeException e) { return fail("评价内容格式错误"); }
            List<JsonObject> free = new ArrayList<>(ls);
            for (int i = 0; i < arr.size(); i++) {
                if (!arr.get(i).isJsonObject()) return fail("评价内容格式错误");
                JsonObject c = arr.get(i).getAsJsonObject();
                String key = str(c, "goodsid");
                JsonObject line = free.stream().filter(l -> str(l, "id").equals(key)).findFirst()
                        .orElse(free.stream().filter(l -> str(l, "goodsid").equals(key)).findFirst()
                                .orElse(i < ls.size() && free.contains(ls.get(i)) ? ls.get(i) : null));
                if (line == null) return fail("评价的商品不属于该订单");
                free.remove(line);
                BigDecimal level = decimal(str(c, "level"));
                if (level.signum() < 0 || level.compareTo(BigDecimal.valueOf(5)) > 0) return fail("评分应在0到5之间");
                List<String> imgs = new ArrayList<>();
                if (c.has("images") && c.get("images").isJsonArray())
                    for (JsonElement e : c.getAsJsonArray("images")) if (e.isJsonPrimitive()) imgs.add(e.getAsString());
                JsonArray images = relImages(imgs);
                String content = str(c, "content").trim();
                if (level.signum() == 0 && content.isEmpty() && images.isEmpty()) continue;   // untouched line
                if (content.length() > 500) return fail("评价内容不能超过500字");
                reviews.add(new Object[]{line, level.signum() == 0 ? "5.0" : level.setScale(1, RoundingMode.HALF_UP).toPlainString(), content, images});
            }
            if (reviews.isEmpty()) return fail("请先评价商品");
        } else {
            JsonArray images = relImages(req.params("images[]"));
            for (int i = 0; i < ls.size(); i++) reviews.add(new Object[]{ls.get(i), "5.0", "", i == 0 ? images : new JsonArray()});
        }
        for (Object[] r : reviews) review(req.user(), o, (JsonObject) r[0], (String) r[1], (String) r[2], (JsonArray) r[3]);
        for (JsonObject l : ls) l.addProperty("iscomment", "1");
        o.addProperty("iscomment", "1");
        return okMessage("评价成功");
    }

    // ------------------------------------------------------------------ write-off codes

    /** End of validity (unix s) of a write-off record. */
    static long verifyEnd(JsonObject vg) {
        return str(vg, "limittype").equals("1") ? decimal(str(vg, "limitdate")).longValue()
                : decimal(str(vg, "starttime")).longValue() + decimal(or(vg, "limitdays", "365")).longValue() * 86400;
    }

    private String verifyDetail(Request req) {
        JsonObject vg = find(s.table("verifygoods"), "id", req.param("id", ""));
        if (vg == null || !str(vg, "user_id").equals(str(req.user(), "user_id"))) return fail("券码不存在");
        int used = decimal(str(vg, "used")).intValue(), limit = decimal(or(vg, "limitnum", "1")).intValue();
        long end = verifyEnd(vg);
        JsonObject res = new JsonObject(), item = new JsonObject();
        res.addProperty("cansee", used >= limit ? "3" : nowSeconds() > end ? "2" : "1");
        res.addProperty("limitdatestr", timeText(String.valueOf(end)) + "前有效");
        res.addProperty("qrurl", s.abs("img/qr_" + str(vg, "verifycode") + ".png"));
        res.addProperty("verifycode", str(vg, "verifycode"));
        res.addProperty("goodsstore", "全部门店可用");
        res.addProperty("verifynum", String.valueOf(used));
        for (String f : List.of("id", "orderid", "ordergoodsid", "verifycode", "title", "subtitle")) item.addProperty(f, str(vg, f));
        item.addProperty("uniacid", "9");
        item.addProperty("openid", str(req.user(), "openid"));
        item.addProperty("storeid", or(vg, "storeid", "0"));
        item.addProperty("starttime", time(vg, "starttime"));
        item.addProperty("limitdays", or(vg, "limitdays", "0"));
        item.addProperty("limitnum", String.valueOf(limit));
        item.addProperty("used", String.valueOf(used));
        item.addProperty("codeinvalidtime", "0");
        item.addProperty("invalid", nowSeconds() > end ? "1" : "0");
        for (String f : List.of("getcard", "activecard")) item.addProperty(f, "0");
        item.addProperty("cardcode", "");
        item.addProperty("limittype", or(vg, "limittype", "0"));
        item.addProperty("limitdate", time(vg, "limitdate"));
        item.addProperty("thumb", s.abs(str(vg, "thumb")));
        res.add("item", item);
        JsonArray logs = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("verifygoods_logs")) if (str(e.getAsJsonObject(), "verifygoodsid").equals(str(vg, "id"))) rows.add(e.getAsJsonObject());
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i), l = new JsonObject();
            for (String f : List.of("id", "verifygoodsid", "salerid", "storeid", "verifynum", "remarks", "storename", "salername")) l.addProperty(f, str(r, f));
            l.addProperty("uniacid", "9");
            l.addProperty("verifydate", str(r, "verifydate"));             // unix s: VerGoodsListRecycler formats it
            logs.add(l);
        }
        res.add("verifygoodlogs", logs);
        return ok(res);
    }

    // ------------------------------------------------------------------ refunds

    private JsonObject info(BigDecimal price) {
        JsonObject o = new JsonObject();
        o.addProperty("show_price", money(price));
        return o;
    }

    private String refundInfo(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        String error = wholeRefundError(o);
        return error != null ? fail(error) : ok(info(refundable(o)));
    }

    private String singleRefundInfo(Request req) {
        JsonObject[] ol = ownLine(req, req.param("id", ""));
        if (ol == null) return fail("订单商品不存在");
        String error = singleRefundError(ol[0], ol[1]);
        return error != null ? fail(error) : ok(info(lineRefundable(ol[0], ol[1])));
    }

    static String wholeRefundError(JsonObject o) {
        if (!List.of("1", "2", "3").contains(str(o, "status"))) return "该订单不能申请退款";
        if (wholeRefundActive(o) || singleRefundActive(o)) return "该订单已有退款申请在处理中";
        if (str(o, "refundstate").equals("3") || refundable(o).signum() <= 0) return "该订单已退款";
        return null;
    }

    static String singleRefundError(JsonObject o, JsonObject line) {
        if (!List.of("2", "3").contains(str(o, "status"))) return "发货后才能申请单品退款";
        if (wholeRefundActive(o)) return "该订单已有退款申请在处理中";
        if (singleRefundId(line) > 0) return str(line, "single_refundstate").equals("3") ? "该商品已退款" : "该商品已有退款申请在处理中";
        if (lineRefundable(o, line).signum() <= 0) return "该商品没有可退金额";
        return null;
    }

    /** Validates the common form fields and stores a pending refund; returns it, or a String error. */
    private Object newRefund(Request req, JsonObject o, String lineId, BigDecimal max) {
        String rtype = req.param("rtype", "0"), reason = req.param("reason", "");
        if (!List.of("0", "1", "2").contains(rtype)) return "请选择处理方式";
        if (reason.isEmpty()) return "请选择退款原因";
        String content = req.param("content", "");
        if (content.length() > 500) return "退款说明不能超过500字";
        BigDecimal price;
        try { price = new BigDecimal(req.param("price", rtype.equals("2") ? "0" : "")); } catch (NumberFormatException e) { return "退款金额错误"; }
        if (price.signum() < 0 || price.scale() > 2 || (price.signum() == 0 && !rtype.equals("2"))) return "退款金额错误";
        if (price.compareTo(max) > 0) return "退款金额不能超过" + money(max) + "元";
        JsonArray refunds = s.table("refunds");
        JsonObject r = new JsonObject();
        String now = String.valueOf(nowSeconds());
        r.addProperty("id", nextId(refunds, "id"));
        r.addProperty("user_id", str(req.user(), "user_id"));
        r.addProperty("orderid", str(o, "id"));
        r.addProperty("ordergoodsid", lineId);
        r.addProperty("refundno", "RF" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + r.get("id").getAsString());
        r.addProperty("rtype", rtype);
        r.addProperty("reason", reason);
        r.addProperty("content", content);
        r.add("images", relImages(req.params("images[]")));
        r.addProperty("applyprice", money(price));
        r.addProperty("realprice", "0.00");
        r.addProperty("status", "0");
        r.addProperty("reply", "");
        r.addProperty("createtime", now);
        r.addProperty("endtime", "0");
        refunds.add(r);
        return r;
    }

    private String refundSubmit(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        String error = wholeRefundError(o);
        if (error != null) return fail(error);
        Object r = newRefund(req, o, "0", refundable(o));
        if (r instanceof String) return fail((String) r);
        String rtype = str((JsonObject) r, "rtype");
        o.addProperty("refundid", str((JsonObject) r, "id"));
        o.addProperty("refundstate", "1");
        o.addProperty("refund", rtype.equals("0") ? "1" : "0");
        o.addProperty("refundgoods", rtype.equals("1") ? "1" : "0");
        o.addProperty("exchange", rtype.equals("2") ? "1" : "0");
        s.addMessage(req.user(), "3", "您的订单" + str(o, "ordersn") + "已提交售后申请，请等待商家处理。");
        return okMessage("申请已提交，请等待商家处理");
    }

    private String singleRefundSubmit(Request req) {
        JsonObject[] ol = ownLine(req, req.param("id", ""));
        if (ol == null) return fail("订单商品不存在");
        String error = singleRefundError(ol[0], ol[1]);
        if (error != null) return fail(error);
        Object r = newRefund(req, ol[0], str(ol[1], "id"), lineRefundable(ol[0], ol[1]));
        if (r instanceof String) return fail((String) r);
        ol[1].addProperty("single_refundid", decimal(str((JsonObject) r, "id")).intValue());
        ol[1].addProperty("single_refundstate", "1");
        s.addMessage(req.user(), "3", "您的订单" + str(ol[0], "ordersn") + "中的商品“" + str(ol[1], "title") + "”已提交售后申请，请等待商家处理。");
        return okMessage("申请已提交，请等待商家处理");
    }

    /** The newest refund of an order (ordergoodsid "0") or of one line. */
    private JsonObject latestRefund(JsonObject user, String orderId, String lineId) {
        return newestFirst(s.table("refunds"), str(user, "user_id"), r -> str(r, "orderid").equals(orderId) && str(r, "ordergoodsid").equals(lineId))
                .stream().findFirst().orElse(null);
    }

    private String refundView(JsonObject r, JsonObject o, List<JsonObject> ls) {
        JsonObject v = new JsonObject();
        for (String f : List.of("id", "orderid", "refundno", "reason", "content", "status", "reply", "rtype")) v.addProperty(f, str(r, f));
        v.addProperty("uniacid", "9");
        v.addProperty("price", str(r, "applyprice"));
        v.addProperty("applyprice", str(r, "applyprice"));
        v.addProperty("realprice", or(r, "realprice", "0.00"));
        v.addProperty("orderprice", money(amount(o, "price")));
        v.addProperty("refundtype", str(r, "rtype"));
        JsonArray imgs = new JsonArray();
        if (r.has("images") && r.get("images").isJsonArray()) for (JsonElement e : r.getAsJsonArray("images")) imgs.add(s.abs(e.getAsString()));
        v.addProperty("images", json(imgs));
        v.add("imgs", imgs);
        v.addProperty("createtime", time(r, "createtime"));
        v.add("refundaddress", null);
        v.addProperty("message", "");
        for (String f : List.of("express", "expresscom", "expresssn", "rexpress", "rexpresscom", "rexpresssn", "sendtime", "returntime")) v.addProperty(f, "");
        v.addProperty("operatetime", time(r, "endtime"));
        v.addProperty("refundtime", str(r, "status").equals("1") ? time(r, "endtime") : "");
        v.addProperty("endtime", time(r, "endtime"));
        v.addProperty("refundaddressid", "0");
        v.addProperty("merchid", or(o, "merchid", "0"));
        JsonArray goods = new JsonArray();
        for (JsonObject l : ls) {
            JsonObject g = new JsonObject();
            g.addProperty("goodsid", str(l, "goodsid"));
            g.addProperty("price", money(amount(l, "price")));
            g.addProperty("total", or(l, "total", "1"));
            g.addProperty("optionname", str(l, "optiontitle"));
            g.addProperty("cannotrefund", "0");
            g.addProperty("refund", str(r, "rtype").equals("0") ? "1" : "0");
            g.addProperty("returngoods", str(r, "rtype").equals("1") ? "1" : "0");
            g.addProperty("exchange", str(r, "rtype").equals("2") ? "1" : "0");
            g.addProperty("type", or(l, "type", "1"));
            g.addProperty("thumb", s.abs(str(l, "thumb")));
            g.addProperty("title", str(l, "title"));
            g.addProperty("isfullback", "0");
            goods.add(g);
        }
        JsonObject res = new JsonObject();
        res.add("refund", v);
        res.add("goods", goods);
        return ok(res);
    }

    /** id = ORDER id: the order's newest whole-order refund. */
    private String refundDetail(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        JsonObject r = o == null ? null : latestRefund(req.user(), str(o, "id"), "0");
        return r == null ? fail("没有退款申请") : refundView(r, o, lines(o));
    }

    /** id = order LINE id. */
    private String singleRefundDetail(Request req) {
        JsonObject[] ol = ownLine(req, req.param("id", ""));
        JsonObject r = ol == null ? null : latestRefund(req.user(), str(ol[0], "id"), str(ol[1], "id"));
        return r == null ? fail("没有退款申请") : refundView(r, ol[0], List.of(ol[1]));
    }

    /** Clears the order/line fields of a refund that ended without money (rejected or cancelled). */
    static void clearRefund(JsonObject o, JsonObject r) {
        if (str(r, "ordergoodsid").equals("0")) {
            if (str(o, "refundid").equals(str(r, "id"))) {
                for (String f : List.of("refundid", "refundstate", "refund", "refundgoods", "exchange")) o.addProperty(f, "0");
            }
        } else for (JsonObject l : lines(o))
            if (str(l, "id").equals(str(r, "ordergoodsid")) && String.valueOf(singleRefundId(l)).equals(str(r, "id"))) {
                l.addProperty("single_refundid", 0);
                l.addProperty("single_refundstate", "0");
            }
    }

    /** id = order id (also from the single-line screen): cancels all pending refunds of the order. */
    private String refundCancel(Request req) {
        JsonObject o = ownOrder(req, req.param("id", ""));
        if (o == null) return fail("订单不存在");
        int n = 0;
        for (JsonElement e : s.table("refunds")) {
            JsonObject r = e.getAsJsonObject();
            if (!str(r, "orderid").equals(str(o, "id")) || !List.of("0", "2").contains(str(r, "status"))) continue;
            r.addProperty("status", "-2");
            r.addProperty("endtime", String.valueOf(nowSeconds()));
            clearRefund(o, r);
            n++;
        }
        if (n == 0) return fail("没有可取消的退款申请");
        return okMessage("已取消退款申请");
    }

    // ------------------------------------------------------------------ back office (no HTTP route; tests and the local start)

    private static JsonObject order(ShopServer s, String orderId) {
        JsonObject o = find(s.table("orders"), "id", orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        return o;
    }

    /** Ships a paid order: status "1" → "2", express code/company/number, a first trace step plus the given ones. */
    public static void ship(ShopServer s, String orderId, String express, String expresscom, String expresssn, String... steps) {
        synchronized (s) {
            JsonObject o = order(s, orderId);
            if (!str(o, "status").equals("1")) throw new IllegalStateException("order " + orderId + " is not awaiting shipment");
            if (isVerifyOrder(o)) throw new IllegalStateException("order " + orderId + " is a write-off order");
            if (wholeRefundActive(o)) throw new IllegalStateException("order " + orderId + " has a pending refund");
            if (expresscom.isEmpty() || expresssn.isEmpty()) throw new IllegalArgumentException("express company and number required");
            o.addProperty("status", "2");
            o.addProperty("sendtime", String.valueOf(nowSeconds()));
            o.addProperty("express", express);
            o.addProperty("expresscom", expresscom);
            o.addProperty("expresssn", expresssn);
            addStep(o, "【商家】已发货，" + expresscom + " 运单号 " + expresssn);
            for (String step : steps) addStep(o, step);
            JsonObject user = s.userById(str(o, "user_id"));
            if (user != null) s.addMessage(user, "3", "您的订单" + str(o, "ordersn") + "已发货（" + expresscom + " " + expresssn + "）。");
        }
    }

    /** Appends a logistics trace step to a shipped order. */
    public static void addTrace(ShopServer s, String orderId, String step) {
        synchronized (s) {
            JsonObject o = order(s, orderId);
            if (str(o, "expresssn").isEmpty()) throw new IllegalStateException("order " + orderId + " is not shipped");
            addStep(o, step);
        }
    }

    private static JsonObject pendingRefund(ShopServer s, String refundId) {
        JsonObject r = find(s.table("refunds"), "id", refundId);
        if (r == null) throw new IllegalArgumentException("no refund " + refundId);
        if (!List.of("0", "2").contains(str(r, "status"))) throw new IllegalStateException("refund " + refundId + " is not pending");
        return r;
    }

    /**
     * Accepts a refund: refund/return types pay applyprice back to the balance (ledger + message); a whole-order refund closes
     * the order (status "4"), a line refund marks the line refunded (the order closes when every line is). Exchange: no money.
     */
    public static void acceptRefund(ShopServer s, String refundId, String reply) {
        synchronized (s) {
            JsonObject r = pendingRefund(s, refundId), o = order(s, str(r, "orderid"));
            JsonObject user = s.userById(str(r, "user_id"));
            boolean money = !str(r, "rtype").equals("2");
            BigDecimal amount = money ? amount(r, "applyprice").min(refundable(o)) : BigDecimal.ZERO;
            if (amount.signum() > 0 && user != null)
                s.addLedger(user, "credit2", amount.doubleValue(), "订单退款", "订单" + str(o, "ordersn") + "退款" + str(r, "refundno"));
            o.addProperty("refundprice", money(amount(o, "refundprice").add(amount)));
            r.addProperty("status", "1");
            r.addProperty("realprice", money(amount));
            r.addProperty("reply", reply == null ? "" : reply);
            r.addProperty("endtime", String.valueOf(nowSeconds()));
            if (str(r, "ordergoodsid").equals("0")) {
                for (String f : List.of("refundid", "refund", "refundgoods", "exchange")) o.addProperty(f, "0");
                o.addProperty("refundstate", money ? "3" : "0");
                if (money) o.addProperty("status", "4");
            } else {
                for (JsonObject l : lines(o)) if (str(l, "id").equals(str(r, "ordergoodsid"))) {
                    if (money) l.addProperty("single_refundstate", "3");
                    else { l.addProperty("single_refundid", 0); l.addProperty("single_refundstate", "0"); }
                }
                if (lines(o).stream().allMatch(l -> str(l, "single_refundstate").equals("3"))) o.addProperty("status", "4");
            }
            if (user != null) s.addMessage(user, "3", "您的订单" + str(o, "ordersn") + "售后申请已同意"
                    + (amount.signum() > 0 ? "，" + money(amount) + "元已退回余额。" : "。"));
        }
    }

    /** Rejects a refund with a reason shown on the refund screen; the order/line can apply again. */
    public static void rejectRefund(ShopServer s, String refundId, String reply) {
        synchronized (s) {
            JsonObject r = pendingRefund(s, refundId), o = order(s, str(r, "orderid"));
            r.addProperty("status", "-1");
            r.addProperty("reply", reply == null ? "" : reply);
            r.addProperty("endtime", String.valueOf(nowSeconds()));
            clearRefund(o, r);
            JsonObject user = s.userById(str(r, "user_id"));
            if (user != null) s.addMessage(user, "3", "您的订单" + str(o, "ordersn") + "售后申请被驳回：" + str(r, "reply"));
        }
    }

    /**
     * Makes a paid order a write-off (verify goods) order for its first line: a code usable limitnum times within limitdays
     * days. Returns the verifygoods id (OL.verifygoods_id).
     */
    public static String makeVerifyOrder(ShopServer s, String orderId, int limitnum, int limitdays) {
        synchronized (s) {
            JsonObject o = order(s, orderId);
            if (!str(o, "status").equals("1") || isVerifyOrder(o)) throw new IllegalStateException("order " + orderId + " is not a paid ordinary order");
            if (limitnum < 1 || limitdays < 1) throw new IllegalArgumentException("limits must be positive");
            JsonObject line = lines(o).get(0);
            JsonArray table = s.table("verifygoods");
            String code;
            do code = String.format("%012d", Math.abs(Long.parseLong(s.hex(5), 16)) % 1_000_000_000_000L); while (find(table, "verifycode", code) != null);
            JsonObject vg = new JsonObject();
            vg.addProperty("id", nextId(table, "id"));
            vg.addProperty("user_id", str(o, "user_id"));
            vg.addProperty("orderid", str(o, "id"));
            vg.addProperty("ordergoodsid", str(line, "id"));
            vg.addProperty("goodsid", str(line, "goodsid"));
            vg.addProperty("storeid", "0");
            vg.addProperty("starttime", String.valueOf(nowSeconds()));
            vg.addProperty("limittype", "0");
            vg.addProperty("limitdays", String.valueOf(limitdays));
            vg.addProperty("limitdate", "0");
            vg.addProperty("limitnum", String.valueOf(limitnum));
            vg.addProperty("used", "0");
            vg.addProperty("verifycode", code);
            vg.addProperty("title", str(line, "title"));
            vg.addProperty("subtitle", "");
            vg.addProperty("thumb", str(line, "thumb"));
            table.add(vg);
            o.addProperty("isverify", "1");
            o.addProperty("isonlyverifygoods", true);
            o.addProperty("verifygoods_id", str(vg, "id"));
            o.addProperty("verifycode", code);
            o.addProperty("verifytype", "0");
            return str(vg, "id");
        }
    }

    /** A store uses a write-off code `times` times; when all uses are consumed the order completes (points, message). */
    public static void verify(ShopServer s, String verifycode, int times, String storename, String salername) {
        synchronized (s) {
            JsonObject vg = find(s.table("verifygoods"), "verifycode", verifycode);
            if (vg == null) throw new IllegalArgumentException("no write-off code " + verifycode);
            JsonObject o = order(s, str(vg, "orderid"));
            int used = decimal(str(vg, "used")).intValue(), limit = decimal(or(vg, "limitnum", "1")).intValue();
            if (!canVerify(o) || wholeRefundActive(o)) throw new IllegalStateException("order " + str(o, "id") + " cannot be verified now");
            if (nowSeconds() > verifyEnd(vg)) throw new IllegalStateException("code expired");
            if (times < 1 || used + times > limit) throw new IllegalStateException("only " + (limit - used) + " uses left");
            vg.addProperty("used", String.valueOf(used + times));
            JsonArray logs = s.table("verifygoods_logs");
            JsonObject log = new JsonObject();
            log.addProperty("id", nextId(logs, "id"));
            log.addProperty("verifygoodsid", str(vg, "id"));
            log.addProperty("salerid", "1");
            log.addProperty("storeid", "1");
            log.addProperty("verifynum", String.valueOf(times));
            log.addProperty("verifydate", String.valueOf(nowSeconds()));
            log.addProperty("remarks", "");
            log.addProperty("storename", storename);
            log.addProperty("salername", salername);
            logs.add(log);
            if (used + times == limit) complete(s, o);
        }
    }
}
