// Replacement of the app's shop server (not the real one), for tests and the local start:
// area "account, profile, wallet, misc" — login, register, SMS codes, password reset, profile, upload, ledgers, messages.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static shopserver.ShopServer.*;

final class AccountRoutes {
    private final ShopServer s;

    private AccountRoutes(ShopServer s) { this.s = s; }

    static void install(ShopServer s) {
        AccountRoutes a = new AccountRoutes(s);
        s.route("verifycode", a::verifycode);
        s.route("register", a::register);
        s.route("login", a::login);
        s.route("forget", a::forget);
        s.route("member_info", authed(req -> { JsonObject o = new JsonObject(); o.add("user_base", a.userInfo(req.user())); return ok(o); }));
        s.route("member", authed(req -> ok(a.userInfo(req.user()))));
        s.route("member_submit", authed(a::memberSubmit));
        s.route("uploader", a::uploader);
        s.route("get_about_us", req -> okMessage(str(s.db(), "about_us")));
        s.route("open_ad", a::openAd);
        s.route("ip", a::ip);
        s.route("credit1_record", authed(a::credit1Record));
        s.route("member_log_get_list", authed(a::memberLog));
        s.route("get_my_message", authedList(a::myMessages));
    }

    static boolean validMobile(String m) { return m != null && m.matches("1\\d{10}"); }

    // ------------------------------------------------------------------ account

    private String verifycode(Request req) {
        String mobile = req.param("mobile", ""), temp = req.param("temp", "");
        if (!validMobile(mobile)) return fail("请输入正确的手机号");
        if (temp.equals("sms_reg")) { if (s.user(mobile) != null) return fail("该手机号已注册"); }
        else if (temp.equals("sms_forget")) { if (s.user(mobile) == null) return fail("该手机号未注册"); }
        else return fail("验证码类型错误");
        s.issueCode(mobile, temp);
        return okMessage("验证码已发送");
    }

    private String register(Request req) {
        String mobile = req.param("mobile", ""), nickname = req.param("username", ""), pwd = req.param("pwd", "");
        String designer = req.param("isdesigner", "");
        if (!validMobile(mobile)) return fail("请输入正确的手机号");
        if (s.user(mobile) != null) return fail("该手机号已注册");
        if (nickname.isEmpty()) return fail("请填写昵称");
        if (pwd.length() < 6) return fail("密码至少6位");
        if (!pwd.equals(req.param("repassword", ""))) return fail("两次输入的密码不一致");
        JsonObject inviter = null;
        String[] designerFields = {"realname", "id_card", "school", "specialized", "student_id", "field"};
        String[] designerNames = {"姓名", "身份证", "学校", "专业", "学号", "领域"};
        if (designer.equals("0")) {
            inviter = ShopServer.find(s.table("users"), "voucher", req.param("voucher_code", ""));
            if (inviter == null) return fail("邀请码无效");
        } else if (designer.equals("1")) {
            for (int i = 0; i < designerFields.length; i++)
                if (req.param(designerFields[i], "").isEmpty()) return fail("请填写" + designerNames[i]);
            if (!req.param("id_card", "").matches("\\d{17}[\\dXx]|\\d{15}")) return fail("身份证号格式错误");
        } else return fail("注册类型错误");
        String codeError = s.useCode(mobile, "sms_reg", req.param("verifycode"));
        if (codeError != null) return fail(codeError);

        JsonArray users = s.table("users");
        JsonObject u = new JsonObject();
        String id = nextId(users, "user_id");
        u.addProperty("user_id", id);
        u.addProperty("openid", "o" + s.hex(14));
        u.addProperty("mobile", mobile);
        u.addProperty("pwd", pwd);
        u.addProperty("nickname", nickname);
        u.addProperty("avatar", "img/avatar_default.png");
        u.addProperty("level", designer.equals("1") ? "1" : "0");
        u.addProperty("role", "1");
        u.addProperty("isdesigner", designer);
        u.addProperty("credit1", "0");
        u.addProperty("credit2", "0.00");
        String voucher;
        do voucher = "INV" + s.hex(3).toUpperCase(); while (ShopServer.find(users, "voucher", voucher) != null);
        u.addProperty("voucher", voucher);
        u.addProperty("new_ticket", false);
        u.addProperty("old_ticket", false);
        if (inviter != null) {
            u.addProperty("inviter_id", str(inviter, "user_id"));
            u.addProperty("circle", "");
            u.addProperty("merch_id", "");
        } else {
            for (String f : designerFields) u.addProperty(f, req.param(f, ""));
            u.addProperty("circle", "1");
            JsonArray shops = s.table("shops");
            JsonObject shop = new JsonObject();
            shop.addProperty("id", nextId(shops, "id"));
            shop.addProperty("openid", str(u, "openid"));
            shop.addProperty("merchname", nickname + "的工作室");
            shop.addProperty("logo", "img/shop_logo_" + id + ".png");
            shop.addProperty("cover", "img/shop_cover_" + id + ".png");
            shop.addProperty("desc", "");
            shop.add("img", new JsonArray());
            shops.add(shop);
            u.addProperty("merch_id", str(shop, "id"));
        }
        users.add(u);
        JsonObject settings = s.db().has("settings") ? s.db().getAsJsonObject("settings") : new JsonObject();
        double bonus1 = decimal(str(settings, "register_credit1")).doubleValue(), bonus2 = decimal(str(settings, "register_credit2")).doubleValue();
        if (bonus1 > 0) s.addLedger(u, "credit1", bonus1, "注册奖励", "注册赠送积分");
        if (bonus2 > 0) s.addLedger(u, "credit2", bonus2, "注册奖励", "注册赠送余额");
        boolean coupons = s.grantNewUserCoupons.test(u);
        if (coupons) u.addProperty("new_ticket", true);
        JsonObject res = message("注册成功");
        res.addProperty("new_coupon", coupons);
        res.addProperty("msg", "注册成功");
        return ok(res);
    }

    private String login(Request req) {
        String mobile = req.param("mobile", ""), pwd = req.param("pwd", "");
        if (mobile.isEmpty() || pwd.isEmpty()) return fail("请输入手机号和密码");
        JsonObject u = s.user(mobile);
        if (u == null) return fail("该手机号未注册");
        if (!pwd.equals(str(u, "pwd"))) return fail("密码错误");
        String token = req.startSession(u);
        JsonObject level = level(u), res = message("登录成功");
        res.addProperty("user_id", str(u, "user_id"));
        res.addProperty("openid", str(u, "openid"));
        res.addProperty("openId", str(u, "openid"));
        res.addProperty("merch_id", str(u, "merch_id"));
        res.addProperty("circle", str(u, "circle"));
        res.addProperty("token", token);
        res.addProperty("role", str(u, "role"));
        JsonObject lv = new JsonObject();
        lv.addProperty("levelname", str(level, "levelname"));
        lv.addProperty("discount", str(level, "discount"));
        res.add("level", lv);
        return ok(res);
    }

    private String forget(Request req) {
        String mobile = req.param("mobile", ""), pwd = req.param("pwd", "");
        JsonObject u = s.user(mobile);
        if (u == null) return fail("该手机号未注册");
        if (pwd.length() < 6) return fail("密码至少6位");
        String codeError = s.useCode(mobile, "sms_forget", req.param("verifycode"));
        if (codeError != null) return fail(codeError);
        u.addProperty("pwd", pwd);
        return okMessage("密码修改成功");
    }

    // ------------------------------------------------------------------ profile

    private JsonObject level(JsonObject u) {
        JsonObject levels = s.db().has("levels") ? s.db().getAsJsonObject("levels") : new JsonObject();
        JsonElement l = levels.get(str(u, "level"));
        return l != null && l.isJsonObject() ? l.getAsJsonObject() : new JsonObject();
    }

    /** UserInfoModel of a user. */
    JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("moneytext", "余额");
        o.addProperty("moneynum", formatCredit("credit2", decimal(str(u, "credit2"))));
        o.addProperty("avatar", s.abs(str(u, "avatar")));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("mobile", str(u, "mobile"));
        o.addProperty("levelname", str(level(u), "levelname"));
        o.addProperty("credittext", "积分");
        o.addProperty("voucher", str(u, "voucher"));
        o.addProperty("creditnum", formatCredit("credit1", decimal(str(u, "credit1"))));
        o.addProperty("coupon", String.valueOf(s.usableCoupons.applyAsInt(u)));
        o.addProperty("order", "0");
        return o;
    }

    private String memberSubmit(Request req) {
        String nickname = req.param("memberdata[nickname]"), avatar = req.param("memberdata[avatar]");
        if (nickname == null && avatar == null) return fail("没有要修改的资料");
        if (nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > 20)) return fail("昵称需为1到20个字");
        if (avatar != null && !avatar.trim().matches("https?://\\S+")) return fail("头像地址无效");
        if (nickname != null) req.user().addProperty("nickname", nickname.trim());
        if (avatar != null) req.user().addProperty("avatar", s.rel(avatar.trim()));
        return okMessage("修改成功");
    }

    /** Not wrapped: HttpUploadResponse. The text part `file` names the file part. */
    private String uploader(Request req) {
        JsonObject o = new JsonObject();
        Request.Part p = req.file(req.param("file", "file-avatar"));
        String error = req.user() == null ? "请先登录" : p == null ? "没有收到文件" : p.bytes.length == 0 ? "文件为空" : null;
        String path = error == null ? s.storeUpload(p) : "";
        o.addProperty("status", error == null ? "success" : "error");
        o.addProperty("url", error == null ? s.abs(path) : "");
        o.addProperty("message", error == null ? "" : error);
        o.addProperty("images", path);
        o.addProperty("filename", error == null ? path.substring(path.lastIndexOf('/') + 1) : "");
        return json(o);
    }

    // ------------------------------------------------------------------ misc (public)

    private String openAd(Request req) {
        JsonArray out = new JsonArray();
        if (s.db().has("open_ad")) for (JsonElement e : s.db().getAsJsonArray("open_ad")) out.add(s.abs(e.getAsString()));
        return ok(out);
    }

    private String ip(Request req) {
        JsonObject src = s.db().has("ip") ? s.db().getAsJsonObject("ip") : new JsonObject(), o = new JsonObject();
        o.addProperty("img", s.abs(str(src, "img")));
        o.addProperty("url", str(src, "url"));
        return ok(o);
    }

    // ------------------------------------------------------------------ ledgers and messages

    /** type "1" income, "2" expense, anything else all. */
    private static boolean ofType(JsonObject e, String type) {
        int sign = decimal(str(e, "num")).signum();
        return type.equals("1") ? sign > 0 : type.equals("2") ? sign < 0 : true;
    }

    private static JsonObject pageOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private String credit1Record(Request req) {
        String type = req.param("type", "");
        JsonArray list = new JsonArray();
        for (JsonObject e : page(s.ledgers(req.user(), "credit1").stream().filter(e -> ofType(e, type)).toList(), req.intParam("page", 1), 10)) {
            JsonObject o = new JsonObject();
            o.addProperty("remark", str(e, "remark").isEmpty() ? str(e, "title") : str(e, "remark"));
            o.addProperty("num", str(e, "num"));
            o.addProperty("createtime", timeText(str(e, "createtime")));
            list.add(o);
        }
        return ok(pageOf(list));
    }

    private String memberLog(Request req) {
        String type = req.param("type", "");
        JsonObject u = req.user();
        JsonArray list = new JsonArray();
        for (JsonObject e : page(s.ledgers(u, "credit2").stream().filter(e -> ofType(e, type)).toList(), req.intParam("page", 1), 10)) {
            String num = str(e, "num");
            boolean in = decimal(num).signum() >= 0;
            JsonObject o = new JsonObject();
            for (String f : List.of("rechargetype", "transid", "borrowopenid", "alipay", "bankname", "bankcard", "realname", "thumb"))
                o.addProperty(f, "");
            for (String f : List.of("couponid", "applytype", "apppay", "isborrow", "goodsid", "credit", "acttype"))
                o.addProperty(f, "0");
            for (String f : List.of("charge", "deductionmoney", "sendmoney")) o.addProperty(f, "0.00");
            o.addProperty("id", str(e, "id"));
            o.addProperty("uniacid", "9");
            o.addProperty("openid", str(u, "openid"));
            o.addProperty("logno", "LG" + str(e, "createtime") + str(e, "id"));
            o.addProperty("realmoney", num.replace("-", ""));
            o.addProperty("typestr", in ? "收入" : "支出");
            o.addProperty("remark", str(e, "remark"));
            o.addProperty("title", str(e, "title"));
            o.addProperty("type", in ? "0" : "1");
            o.addProperty("money", in ? "+" + num : num);
            o.addProperty("status", "1");
            o.addProperty("createtime", timeText(str(e, "createtime")));
            list.add(o);
        }
        return ok(pageOf(list));
    }

    private String myMessages(Request req) {
        int size = Math.min(Math.max(req.intParam("pagesize", 10), 1), 50);
        JsonArray list = new JsonArray();
        for (JsonObject m : page(newestFirst(s.table("messages"), str(req.user(), "user_id"), m -> true), req.intParam("pageindex", 1), size)) {
            JsonObject o = new JsonObject();
            for (String f : List.of("id", "type", "content", "createtime")) o.addProperty(f, str(m, f));
            list.add(o);
        }
        return ok(list);
    }
}
