// Replacement of the app's shop server (not the real one), for tests and the local start:
// one parsed API request (query + form or multipart body) with the session's user.
package shopserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    /** A file part of a multipart body. */
    public static class Part {
        public final String filename, contentType;
        public final byte[] bytes;
        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
    }

    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final Map<String, String> responseHeaders = new LinkedHashMap<>();
    final ShopServer server;
    String token;
    JsonObject user;

    Request(ShopServer server) { this.server = server; }

    /** Last value of a query or body field (body wins), or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
    }

    /** Last value trimmed, or def when absent or blank. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    public int intParam(String name, int def) {
        try { return Integer.parseInt(param(name, "")); } catch (NumberFormatException e) { return def; }
    }

    /** All values of a repeated field, e.g. params("ids[]"); empty when absent. */
    public List<String> params(String name) { return params.getOrDefault(name, List.of()); }

    /** File part of a multipart body, or null. */
    public Part file(String name) { return files.get(name); }

    /** The logged-in user (live store object), or null. */
    public JsonObject user() { return user; }

    /** Logs the user in: new session whose id is the returned token, sent as Set-Cookie. */
    public String startSession(JsonObject u) {
        token = server.newSession(u);
        user = u;
        responseHeaders.put("Set-Cookie", ShopServer.COOKIE + "=" + token + "; Path=/");
        return token;
    }

    void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    /**
     * PHP turns dots and spaces in field names into underscores (a.b=1 arrives as a_b), but this
     * stub keeps every key exactly as decoded, so a dotted field name is looked up under its
     * original spelling.
     */
    void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    void parseBody(String contentType, byte[] body) {
        if (body.length == 0) return;
        String ct = contentType == null ? "" : contentType.toLowerCase();
        // PHP fills its form fields only from urlencoded or multipart bodies and leaves them empty
        // for other types such as application/json. This stub parses any non-multipart body as
        // urlencoded, whatever its Content-Type and even without one.
        if (ct.startsWith("multipart/form-data")) parseMultipart(contentType, body);
        else parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = headerAttr(contentType, "boundary");
        if (boundary == null) throw new IllegalArgumentException("multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headEnd + 4, next - 2); // strip the CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
            String disposition = null, partType = null;
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String hn = line.substring(0, c).trim().toLowerCase(), hv = line.substring(c + 1).trim();
                if (hn.equals("content-disposition")) disposition = hv;
                else if (hn.equals("content-type")) partType = hv;
            }
            String name = disposition == null ? null : headerAttr(disposition, "name");
            if (name != null) {
                String filename = headerAttr(disposition, "filename");
                if (filename != null) files.put(name, new Part(filename, partType, data));
                else add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** Value of attribute `attr` in a header like `form-data; name="x"; filename="y"`. */
    static String headerAttr(String header, String attr) {
        for (String seg : header.split(";")) {
            seg = seg.trim();
            int eq = seg.indexOf('=');
            if (eq > 0 && seg.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                String v = seg.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
