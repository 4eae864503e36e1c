// Replacement of the app's shop server (not the real one), for tests and the local start:
// area "community" — circle posts (likes, comments), news (categories, review, comments), designer shop info.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ShopServer.*;

/**
 * Tables: "circles" (id, user_id, title, img [paths], likes [user_ids], status, createtime, comments),
 * "news" (id, user_id, cate_id, title, content, cover, img, status "0" review / "1" published / "2" rejected, remask,
 * show_num, likes, createtime, comments), "news_cates" (id, title, createtime); comments are {id, user_id, centent, createtime}.
 * Object "community": circle_title, news_auto_approve (boolean).
 */
public final class CommunityRoutes {
    private final ShopServer s;

    private CommunityRoutes(ShopServer s) { this.s = s; }

    static void install(ShopServer s) {
        CommunityRoutes c = new CommunityRoutes(s);
        s.route("circle_list", req -> c.postList(req, "circles", null, false));
        s.route("my_circle_list", authed(req -> c.postList(req, "circles", null, true)));
        s.route("set_like", authed(c::setLike));
        s.route("set_comment", authed(req -> c.comment(req, "circles", "circle_id")));
        s.route("del_circle_comment", authed(req -> c.delComment(req, "circles")));
        s.route("submit_circle", authed(c::submitCircle));
        s.route("del_circle", authed(req -> c.delPost(req, "circles", "circle_id")));
        s.route("get_news_cate", req -> c.newsCates());
        s.route("news_list", req -> c.postList(req, "news", req.param("cate_id", ""), false));
        s.route("my_news_list", authed(req -> c.postList(req, "news", null, true)));
        s.route("get_news", c::getNews);
        s.route("news_set_comment", authed(req -> c.comment(req, "news", "news_id")));
        s.route("del_news_comment", authed(req -> c.delComment(req, "news")));
        s.route("submit_news", authed(c::submitNews));
        s.route("del_news", authed(req -> c.delPost(req, "news", "news_id")));
        s.route("get_shop_info", c::getShop);
        s.route("set_shop_info", authed(c::setShop));
    }

    private JsonObject settings() {
        JsonElement e = s.db().get("community");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    // ------------------------------------------------------------------ views

    /** SimpleCommentUserModel of a stored comment. */
    private JsonObject commentView(JsonObject c) {
        JsonObject u = s.userById(str(c, "user_id")), o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("centent", str(c, "centent"));
        o.addProperty("createtime", str(c, "createtime"));
        o.addProperty("openid", str(u, "openid"));
        o.addProperty("nickname", u == null ? "已注销用户" : str(u, "nickname"));
        o.addProperty("avatar", s.abs(str(u, "avatar")));
        return o;
    }

    /** DistrictListModel of a circle post or news item, seen by viewer (may be null). */
    private JsonObject postView(JsonObject p, JsonObject viewer) {
        JsonObject author = s.userById(str(p, "user_id")), o = new JsonObject(), user = new JsonObject();
        JsonArray img = new JsonArray(), comments = new JsonArray();
        for (JsonElement e : arr(p, "img")) if (!e.getAsString().isEmpty()) img.add(s.abs(e.getAsString()));
        for (JsonElement e : arr(p, "comments")) comments.add(commentView(e.getAsJsonObject()));
        o.addProperty("id", str(p, "id"));
        o.addProperty("uniacid", "9");
        o.addProperty("openid", str(author, "openid"));
        o.addProperty("title", str(p, "title"));
        o.add("img", img);
        o.addProperty("like", String.valueOf(arr(p, "likes").size()));
        o.addProperty("status", str(p, "status"));
        o.addProperty("createtime", str(p, "createtime"));
        o.addProperty("time", timeText(str(p, "createtime")));
        o.addProperty("cover", s.abs(str(p, "cover")));
        o.addProperty("show_num", str(p, "show_num").isEmpty() ? "0" : str(p, "show_num"));
        o.addProperty("content", str(p, "content"));
        o.addProperty("comment_total", String.valueOf(comments.size()));
        o.addProperty("remask", str(p, "remask"));
        o.addProperty("message", "");
        user.addProperty("avatar", s.abs(str(author, "avatar")));
        user.addProperty("nickname", author == null ? "已注销用户" : str(author, "nickname"));
        o.add("user", user);
        o.add("comment", comments);
        o.addProperty("islike", viewer != null && contains(arr(p, "likes"), str(viewer, "user_id")));
        o.addProperty("expand", false);
        return o;
    }

    /** DistrictModel: the user's own posts (mine), or the published ones (news: of category cate). */
    private String postList(Request req, String table, String cate, boolean mine) {
        String title;
        if (cate != null) {
            JsonObject c = find(s.table("news_cates"), "id", cate);
            if (c == null) return districtFail("资讯分类不存在");
            title = str(c, "title");
        } else title = table.equals("circles") ? str(settings(), "circle_title") : "我的资讯";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject p = e.getAsJsonObject();
            if (mine ? str(p, "user_id").equals(str(req.user(), "user_id"))
                    : str(p, "status").equals("1") && (cate == null || cate.equals(str(p, "cate_id")))) rows.add(p);
        }
        rows.sort((a, b) -> {
            int c = Long.compare(decimal(str(b, "createtime")).longValue(), decimal(str(a, "createtime")).longValue());
            return c != 0 ? c : Long.compare(decimal(str(b, "id")).longValue(), decimal(str(a, "id")).longValue());
        });
        JsonArray list = new JsonArray();
        for (JsonObject p : page(rows, req.intParam("page", 1), 10)) list.add(postView(p, req.user()));
        JsonObject res = new JsonObject();
        res.add("list", list);
        res.addProperty("title", title);
        res.addProperty("message", "");
        return ok(res);
    }

    private static String districtFail(String message) {
        JsonObject o = new JsonObject();
        o.add("list", new JsonArray());
        o.addProperty("title", "");
        o.addProperty("message", message);
        return json(failObject(o));
    }

    private static JsonObject failObject(JsonObject result) {
        JsonObject env = new JsonObject();
        env.addProperty("status", "0");
        env.add("result", result);
        return env;
    }

    // ------------------------------------------------------------------ likes and comments

    private String setLike(Request req) {
        JsonObject p = find(s.table("circles"), "id", req.param("circle_id", ""));
        if (p == null || !str(p, "status").equals("1")) return fail("动态不存在");
        JsonArray likes = arr(p, "likes");
        String uid = str(req.user(), "user_id");
        for (int i = 0; i < likes.size(); i++)
            if (likes.get(i).getAsString().equals(uid)) { likes.remove(i); return okMessage("已取消点赞"); }
        likes.add(uid);
        return okMessage("点赞成功");
    }

    /** CommentResultModel; failure carries {message} and an empty data. */
    private String comment(Request req, String table, String idParam) {
        JsonObject p = find(s.table(table), "id", req.param(idParam, ""));
        String text = req.param("centent", "");
        String error = p == null || !str(p, "status").equals("1") ? (table.equals("news") ? "资讯不存在" : "动态不存在")
                : text.isEmpty() ? "请输入评论内容" : text.length() > 500 ? "评论不能超过500字" : null;
        JsonObject res = new JsonObject();
        if (error != null) {
            JsonObject empty = new JsonObject();
            for (String f : List.of("id", "centent", "createtime", "openid", "nickname", "avatar")) empty.addProperty(f, "");
            res.add("data", empty);
            res.addProperty("message", error);
            return json(failObject(res));
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId(table));
        c.addProperty("user_id", str(req.user(), "user_id"));
        c.addProperty("centent", text);
        c.addProperty("createtime", String.valueOf(nowSeconds()));
        arr(p, "comments").add(c);
        res.add("data", commentView(c));
        res.addProperty("message", "评论成功");
        return ok(res);
    }

    private String nextCommentId(String table) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.table(table)) all.addAll(arr(e.getAsJsonObject(), "comments"));
        return nextId(all, "id");
    }

    private String delComment(Request req, String table) {
        String id = req.param("comment_id", "");
        for (JsonElement e : s.table(table)) {
            JsonArray comments = arr(e.getAsJsonObject(), "comments");
            JsonObject c = find(comments, "id", id);
            if (c == null) continue;
            if (!str(c, "user_id").equals(str(req.user(), "user_id"))) return fail("只能删除自己的评论");
            comments.remove(c);
            return okMessage("删除成功");
        }
        return fail("评论不存在");
    }

    // ------------------------------------------------------------------ posts

    /** Parses the app's JSON array string of image URLs; "" entries (failed uploads) dropped; null when malformed. */
    private JsonArray images(String json) {
        JsonArray out = new JsonArray();
        if (json == null || json.isBlank()) return out;
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                String url = e.isJsonNull() ? "" : e.getAsString().trim();
                if (url.isEmpty()) continue;
                if (!url.matches("https?://\\S+")) return null;
                out.add(s.rel(url));
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String submitCircle(Request req) {
        JsonObject u = req.user();
        if (str(u, "circle").isEmpty()) return fail("您还没有发布动态的权限");
        String text = req.param("title", "");
        JsonArray img = images(req.param("img"));
        if (img == null) return fail("图片地址无效");
        if (text.isEmpty() && img.size() == 0) return fail("请输入内容或选择图片");
        if (img.size() > 9) return fail("最多上传9张图片");
        JsonArray circles = s.table("circles");
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId(circles, "id"));
        p.addProperty("user_id", str(u, "user_id"));
        p.addProperty("title", text);
        p.add("img", img);
        p.add("likes", new JsonArray());
        p.addProperty("status", "1");
        p.addProperty("createtime", String.valueOf(nowSeconds()));
        p.add("comments", new JsonArray());
        circles.add(p);
        return okMessage("发布成功");
    }

    private String delPost(Request req, String table, String idParam) {
        JsonObject p = find(s.table(table), "id", req.param(idParam, ""));
        if (p == null || !str(p, "user_id").equals(str(req.user(), "user_id"))) return fail(table.equals("news") ? "资讯不存在" : "动态不存在");
        s.table(table).remove(p);
        return okMessage("删除成功");
    }

    private String newsCates() {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("news_cates")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("uniacid", "9");
            o.addProperty("title", str(c, "title"));
            o.addProperty("createtime", str(c, "createtime"));
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("list", list);
        return ok(res);
    }

    /** A single DistrictListModel; published items for everyone, unpublished ones for their author only. */
    private String getNews(Request req) {
        JsonObject p = find(s.table("news"), "id", req.param("news_id", ""));
        boolean own = p != null && req.user() != null && str(p, "user_id").equals(str(req.user(), "user_id"));
        if (p == null || !own && !str(p, "status").equals("1")) return fail("资讯不存在或正在审核");
        if (str(p, "status").equals("1")) p.addProperty("show_num", String.valueOf(decimal(str(p, "show_num")).longValue() + 1));
        return ok(postView(p, req.user()));
    }

    private String submitNews(Request req) {
        JsonObject u = req.user();
        if (!str(u, "circle").equals("1")) return fail("您还没有发布资讯的权限");
        String title = req.param("title", ""), content = req.param("content", ""), cate = req.param("cate_id", ""), cover = req.param("cover", "");
        if (title.isEmpty()) return fail("请填写标题");
        if (title.length() > 60) return fail("标题不能超过60字");
        if (content.isEmpty()) return fail("请填写内容");
        if (find(s.table("news_cates"), "id", cate) == null) return fail("资讯分类不存在");
        if (!cover.isEmpty() && !cover.matches("https?://\\S+")) return fail("封面地址无效");
        JsonArray img = images(req.param("img"));
        if (img == null) return fail("图片地址无效");
        if (img.size() > 9) return fail("最多上传9张图片");
        boolean auto = settings().has("news_auto_approve") && settings().get("news_auto_approve").getAsBoolean();
        JsonArray news = s.table("news");
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId(news, "id"));
        p.addProperty("user_id", str(u, "user_id"));
        p.addProperty("cate_id", cate);
        p.addProperty("title", title);
        p.addProperty("content", content);
        p.addProperty("cover", cover.isEmpty() ? (img.size() > 0 ? img.get(0).getAsString() : "") : s.rel(cover));
        p.add("img", img);
        p.addProperty("status", auto ? "1" : "0");
        p.addProperty("remask", "");
        p.addProperty("show_num", "0");
        p.add("likes", new JsonArray());
        p.addProperty("createtime", String.valueOf(nowSeconds()));
        p.add("comments", new JsonArray());
        news.add(p);
        return okMessage(auto ? "发布成功" : "提交成功，请等待审核");
    }

    /** Back office: publishes news item id (status "1") and tells the author; false when absent. */
    public static boolean approveNews(ShopServer s, String id) { return review(s, id, true, ""); }

    /** Back office: rejects news item id (status "2", remask = reason) and tells the author; false when absent. */
    public static boolean rejectNews(ShopServer s, String id, String reason) { return review(s, id, false, reason); }

    private static boolean review(ShopServer s, String id, boolean approve, String reason) {
        synchronized (s) {
            JsonObject p = find(s.table("news"), "id", id);
            if (p == null) return false;
            p.addProperty("status", approve ? "1" : "2");
            p.addProperty("remask", approve ? "" : reason == null || reason.isBlank() ? "内容不符合发布要求" : reason.trim());
            JsonObject author = s.userById(str(p, "user_id"));
            if (author != null) s.addMessage(author, "1", approve ? "您的资讯《" + str(p, "title") + "》已通过审核。"
                    : "您的资讯《" + str(p, "title") + "》未通过审核：" + str(p, "remask"));
            return true;
        }
    }

    // ------------------------------------------------------------------ shop

    private JsonObject shopView(JsonObject shop, String message) {
        JsonObject o = new JsonObject();
        JsonArray img = new JsonArray();
        if (shop != null) for (JsonElement e : arr(shop, "img")) img.add(s.abs(e.getAsString()));
        o.addProperty("id", str(shop, "id"));
        o.addProperty("merchname", str(shop, "merchname"));
        o.addProperty("logo", s.abs(str(shop, "logo")));
        o.addProperty("cover", s.abs(str(shop, "cover")));
        o.addProperty("desc", str(shop, "desc"));
        o.addProperty("message", message);
        o.add("img", img);
        return o;
    }

    /** SimpleCompanyModel of the shop of the user with this openid. */
    private String getShop(Request req) {
        String openid = req.param("openid", "");
        JsonObject shop = openid.isEmpty() ? null : find(s.table("shops"), "openid", openid);
        return shop == null ? json(failObject(shopView(null, "该用户还没有开通店铺"))) : ok(shopView(shop, ""));
    }

    private String setShop(Request req) {
        JsonObject u = req.user();
        JsonObject shop = find(s.table("shops"), "id", req.param("shop_id", ""));
        if (shop == null || str(u, "merch_id").isEmpty() || !str(shop, "id").equals(str(u, "merch_id"))
                || !str(shop, "openid").equals(str(u, "openid"))) return fail("只能修改自己的店铺");
        String name = req.param("merchname", ""), desc = req.param("desc", ""), logo = req.param("logo", ""), cover = req.param("cover", "");
        if (name.isEmpty()) return fail("请填写店铺名称");
        if (name.length() > 30) return fail("店铺名称不能超过30字");
        if (desc.length() > 500) return fail("简介不能超过500字");
        if (!logo.isEmpty() && !logo.matches("https?://\\S+") || !cover.isEmpty() && !cover.matches("https?://\\S+")) return fail("图片地址无效");
        JsonArray img = req.param("img") == null ? arr(shop, "img") : images(req.param("img"));
        if (img == null) return fail("图片地址无效");
        shop.addProperty("merchname", name);
        shop.addProperty("desc", desc);
        if (!logo.isEmpty()) shop.addProperty("logo", s.rel(logo));
        if (!cover.isEmpty()) shop.addProperty("cover", s.rel(cover));
        shop.add("img", img);
        return okMessage("保存成功");
    }
}
