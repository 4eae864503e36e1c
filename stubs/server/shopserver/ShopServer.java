// Replacement of the app's shop server (not the real one), for tests and the local start:
// in-memory store seeded from JSON files, `api/s.php?r=<route>` dispatch, sessions, uploads, placeholder images, static pages.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ShopServer {
    /** A route handler: returns the whole response body (normally an envelope from ok/fail/needLogin). */
    public interface Handler { String handle(Request req) throws Exception; }

    public static final String COOKIE = "PHPSESSID";
    static final long CODE_TTL_MS = 10 * 60 * 1000;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject db;
    private final Path pagesDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> pages = new HashMap<>();        // app/<name> built per request (HTML)
    private final Map<String, String> sessions = new HashMap<>();      // token -> user_id
    private final Map<String, byte[]> uploads = new HashMap<>();       // stored name -> bytes
    private final Map<String, String[]> codes = new HashMap<>();       // mobile/temp -> {code, expiresMillis, used}
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;

    /** Hooks for later areas: usable coupon count of a user (member_info), and new-user coupon grant (register). */
    public ToIntFunction<JsonObject> usableCoupons = u -> 0;
    public Predicate<JsonObject> grantNewUserCoupons = u -> false;

    private ShopServer(JsonObject db, Path pagesDir) {
        this.db = db;
        this.pagesDir = pagesDir;
        // Route areas, one line each.
        AccountRoutes.install(this);
        MineRoutes.install(this);
        CommunityRoutes.install(this);
        OrderRoutes.install(this);
        CatalogueRoutes.install(this);
    }

    public static ShopServer start() {
        try {
            Path data = Paths.get(System.getProperty("shopserver.data", "stubs/server/data"));
            Path pages = Paths.get(System.getProperty("shopserver.pages", "stubs/server/pages"));
            ShopServer s = new ShopServer(loadSeed(data), pages);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shopserver"); t.setDaemon(true); return t; });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            s.http.start();
            s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
            System.out.println("[shopserver] started at " + s.baseUrl);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    public String baseUrl() { return baseUrl; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Merges the top-level keys of every *.json in dir (key "//" is a comment); a key defined by two files is an error. */
    static JsonObject loadSeed(Path dir) throws IOException {
        JsonObject db = new JsonObject();
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    if (e.getKey().equals("//")) continue;                 // the file's comment
                    if (db.has(e.getKey())) throw new IllegalStateException("seed key '" + e.getKey() + "' defined twice (" + f + ")");
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        return db;
    }

    // ------------------------------------------------------------------ routing

    public synchronized void route(String r, Handler h) {
        if (routes.put(r, h) != null) throw new IllegalStateException("route registered twice: " + r);
    }

    /** A page `app/<name>` built per request (query + Cookie/cStr session); its handler returns the HTML. */
    public synchronized void page(String name, Handler h) {
        if (pages.put(name, h) != null) throw new IllegalStateException("page registered twice: " + name);
    }

    /** Text of a file under the pages directory (e.g. a template of a built page). */
    public String pageText(String name) throws IOException {
        return Files.readString(pagesDir.resolve(name), StandardCharsets.UTF_8);
    }

    /** Wraps a handler that needs a logged-in user; without one answers status "4" {message}. */
    public static Handler authed(Handler h) { return req -> req.user() == null ? needLogin() : h.handle(req); }

    /** As authed, for routes whose result is a list: answers status "4" with result []. */
    public static Handler authedList(Handler h) { return req -> req.user() == null ? needLoginList() : h.handle(req); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (this) {
                if (path.equals("/api/s.php")) api(ex);
                else if (path.startsWith("/app/") && pages.containsKey(path.substring(5))) page(ex, pages.get(path.substring(5)));
                else if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                    byte[] b = uploads.get(path.substring(9));
                    send(ex, 200, sniffType(b), b);
                } else if (path.startsWith("/img/") && path.endsWith(".png")) send(ex, 200, "image/png", png(path));
                else if (path.matches("/app/[A-Za-z0-9_.-]+") && !path.contains("..") && Files.isRegularFile(pagesDir.resolve(path.substring(5)))) {
                    byte[] b = Files.readAllBytes(pagesDir.resolve(path.substring(5)));
                    send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : sniffType(b), b);
                } else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Request req = new Request(this);
        req.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String r = req.param("r");                                 // last r of the query (PHP semantics)
        byte[] body = ex.getRequestBody().readAllBytes();
        String out;
        try {
            req.parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
            findSession(req, ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
            Handler h = r == null ? null : routes.get(r);
            out = h == null ? fail("未知接口: " + r) : h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误: " + e);
        }
        System.out.println("[shopserver] r=" + r + " -> " + (out.length() > 300 ? out.substring(0, 300) + "…" : out));
        req.responseHeaders.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange ex, Handler h) throws IOException {
        String out;
        try {
            Request req = new Request(this);
            req.parseUrlEncoded(ex.getRequestURI().getRawQuery());
            findSession(req, ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
            out = h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            out = "<!DOCTYPE html><html><body><p>服务器错误</p></body></html>";
        }
        send(ex, 200, "text/html; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    // ------------------------------------------------------------------ envelopes

    public static String ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("result", result);
        return GSON.toJson(o);
    }

    /** Success whose result is {message} (DemoModel). */
    public static String okMessage(String message) { return ok(message(message)); }

    public static String fail(String message) { return envelope("0", message(message)); }

    public static String failList() { return envelope("0", new JsonArray()); }

    public static String needLogin() { return envelope("4", message("请先登录")); }

    public static String needLoginList() { return envelope("4", new JsonArray()); }

    public static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String envelope(String status, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("result", result);
        return GSON.toJson(o);
    }

    public static String json(JsonElement e) { return GSON.toJson(e); }

    // ------------------------------------------------------------------ sessions

    String newSession(JsonObject user) {
        String token = hex(16);
        sessions.put(token, str(user, "user_id"));
        return token;
    }

    /** Session from any Cookie header (the app sends whole Set-Cookie values joined by ";") or the cStr parameter. */
    private void findSession(Request req, List<String> cookieHeaders) {
        List<String> sources = new ArrayList<>(cookieHeaders);
        if (req.param("cStr") != null) sources.add(req.param("cStr"));
        for (String src : sources)
            for (String item : src.split(";")) {
                int eq = item.indexOf('=');
                if (eq < 0 || !item.substring(0, eq).trim().equals(COOKIE)) continue;
                String token = item.substring(eq + 1).trim();
                JsonObject u = sessions.containsKey(token) ? userById(sessions.get(token)) : null;
                if (u != null) { req.token = token; req.user = u; return; }
            }
    }

    // ------------------------------------------------------------------ store

    /** The whole in-memory store (seed keys merged). */
    public JsonObject db() { return db; }

    /** Top-level array `key` of the store, created empty if absent. */
    public synchronized JsonArray table(String key) {
        if (!db.has(key) || !db.get(key).isJsonArray()) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    /** Next decimal id for a table: 1 + the largest numeric `field`. */
    public static String nextId(JsonArray table, String field) {
        long max = 0;
        for (JsonElement e : table) {
            try { max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), field))); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    public static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    /** A user by mobile (live store object), or null. */
    public synchronized JsonObject user(String mobile) { return find(table("users"), "mobile", mobile); }

    public synchronized JsonObject userById(String id) { return find(table("users"), "user_id", id); }

    /** String value of a field ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ------------------------------------------------------------------ ledgers and messages

    /**
     * Changes the user's "credit1" (points) or "credit2" (balance) by amount and writes a ledger entry
     * (table "ledgers": id, user_id, credit, num (signed), title, remark, createtime unix s).
     * Returns false and changes nothing when the result would be negative.
     */
    public synchronized boolean addLedger(JsonObject user, String credit, double amount, String title, String remark) {
        if (!credit.equals("credit1") && !credit.equals("credit2")) throw new IllegalArgumentException(credit);
        BigDecimal delta = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        BigDecimal now = decimal(str(user, credit)).add(delta);
        if (now.signum() < 0) return false;
        user.addProperty(credit, formatCredit(credit, now));
        JsonArray ledgers = table("ledgers");
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId(ledgers, "id"));
        e.addProperty("user_id", str(user, "user_id"));
        e.addProperty("credit", credit);
        e.addProperty("num", formatCredit(credit, delta));
        e.addProperty("title", title);
        e.addProperty("remark", remark);
        e.addProperty("createtime", String.valueOf(nowSeconds()));
        ledgers.add(e);
        return true;
    }

    /** The user's ledger entries of one credit, newest first. */
    public synchronized List<JsonObject> ledgers(JsonObject user, String credit) {
        return newestFirst(table("ledgers"), str(user, "user_id"), e -> credit.equals(str(e, "credit")));
    }

    /** Adds a notification for get_my_message (table "messages": id, user_id, type, content, createtime). */
    public synchronized void addMessage(JsonObject user, String type, String content) {
        JsonArray messages = table("messages");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId(messages, "id"));
        m.addProperty("user_id", str(user, "user_id"));
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("createtime", String.valueOf(nowSeconds()));
        messages.add(m);
    }

    /** Rows of a table belonging to user_id that pass the filter, newest (createtime, then id) first. */
    public static List<JsonObject> newestFirst(JsonArray table, String userId, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement el : table) {
            JsonObject e = el.getAsJsonObject();
            if (userId.equals(str(e, "user_id")) && filter.test(e)) out.add(e);
        }
        out.sort((a, b) -> {
            int c = Long.compare(decimal(str(b, "createtime")).longValue(), decimal(str(a, "createtime")).longValue());
            return c != 0 ? c : Long.compare(decimal(str(b, "id")).longValue(), decimal(str(a, "id")).longValue());
        });
        return out;
    }

    /** Items of 1-based page `page` with `size` per page (empty past the end). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    public static BigDecimal decimal(String s) {
        try { return new BigDecimal(s.trim()); } catch (RuntimeException e) { return BigDecimal.ZERO; }
    }

    /** Balance as "12.50"; points without trailing zeros ("120", "7.5"). */
    public static String formatCredit(String credit, BigDecimal v) {
        return credit.equals("credit2") ? v.setScale(2, RoundingMode.HALF_UP).toPlainString()
                : v.stripTrailingZeros().scale() <= 0 ? v.setScale(0, RoundingMode.HALF_UP).toPlainString() : v.stripTrailingZeros().toPlainString();
    }

    public static long nowSeconds() { return System.currentTimeMillis() / 1000; }

    /** Display text of a unix-seconds time, e.g. "2024-05-01 12:30". */
    public static String timeText(String unixSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(decimal(unixSeconds).longValue() * 1000));
    }

    // ------------------------------------------------------------------ SMS codes

    /** Issues a fresh 6-digit code for (mobile, temp), valid CODE_TTL_MS, and logs it (there is no SMS). */
    synchronized String issueCode(String mobile, String temp) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile + "/" + temp, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS), "0"});
        System.out.println("[shopserver] SMS " + temp + " to " + mobile + ": " + code);
        return code;
    }

    /** Checks and consumes the code; returns an error message, or null when valid. */
    synchronized String useCode(String mobile, String temp, String code) {
        String[] c = codes.get(mobile + "/" + temp);
        if (c == null || c[2].equals("1")) return "请先获取验证码";
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return "验证码已过期，请重新获取";
        if (!c[0].equals(code == null ? "" : code.trim())) return "验证码错误";
        c[2] = "1";
        return null;
    }

    /** The last code issued for (mobile, temp) ("sms_reg" / "sms_forget"), used or not; null if none. */
    public synchronized String lastCode(String mobile, String temp) {
        String[] c = codes.get(mobile + "/" + temp);
        return c == null ? null : c[0];
    }

    // ------------------------------------------------------------------ files and URLs

    /** Keeps an upload in memory; returns its relative path "uploads/<name>". */
    synchronized String storeUpload(Request.Part p) {
        String ext = p.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "u" + (uploads.size() + 1) + "_" + hex(4) + ext;
        uploads.put(name, p.bytes);
        return "uploads/" + name;
    }

    /** Absolute URL of a stored path ("img/x.png", "{base}img/x.png", "uploads/…"); http(s) URLs and "" unchanged. */
    public String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path == null ? "" : path;
        if (path.startsWith("{base}")) path = path.substring(6);
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Inverse of abs for this server's own URLs (stored relative so they survive a new port). */
    public String rel(String url) {
        return url != null && url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;
    }

    private final Map<String, byte[]> pngCache = new HashMap<>();

    /** A 60x60 solid PNG whose colour comes from the path's hash. */
    private byte[] png(String path) throws IOException {
        byte[] cached = pngCache.get(path);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < 60; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        pngCache.put(path, out.toByteArray());
        return out.toByteArray();
    }

    private static String sniffType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
