/*
 * Every request goes through handle on one context. /api merges the query and form fields, finds
 * the call in a case-insensitive map and always answers HTTP 200, with the outcome code carried in
 * the JSON. PUT bodies and their Content-Type are kept only in in-memory maps keyed by path, so
 * they last as long as the process. Other GETs serve those first, then files under the seed's
 * files folder, with the path held inside that folder. The Db gets the bound base address before
 * loading the seed and registering the areas, because port 0 becomes a real port only after
 * HttpServer.create binds.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * Stands in for the shop's server on 127.0.0.1. POST/GET /api with the form field _apiname runs the
 * call registered under that name (case ignored) and replies {"code":200,"msg":…,"data":…} or a
 * non-200 code with msg. PUT to any other path stores the body (uploads) and GET serves it back,
 * falling back to the files in &lt;seed&gt;/files (seed images). GET /web/&lt;path&gt; serves a plain page.
 * Run: java standin.StandInServer with -Dstandin.port=8090 -Dstandin.seed=stubs/server/seed.
 */
public class StandInServer {

    /** The areas; each registers its calls. A new area class is added here once. */
    static final List<Consumer<Map<String, Api>>> AREAS = Arrays.asList(
            SysApis::register, UserApis::register, AddressApis::register, MallApis::register,
            CartApis::register, StoreApis::register, OrderApis::register, PayApis::register,
            WalletApis::register, TeamApis::register, ShopApis::register, MsgApis::register);

    public final Db db;
    private final Map<String, Api> apis = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final Path seed;
    private final HttpServer http;

    private StandInServer(int port, Path seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = new Db("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        db.load(seed);
        for (Consumer<Map<String, Api>> area : AREAS) area.accept(apis);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] a) throws IOException {
        StandInServer s = start(Integer.getInteger("standin.port", 8090));
        System.out.println("[standin] serving " + s.db.base + "api (" + s.apis.size() + " calls), seed "
                + s.seed.toAbsolutePath());
    }

    /** Starts on the port (0 = a free one), seed folder from -Dstandin.seed. */
    public static StandInServer start(int port) {
        return start(port, Paths.get(System.getProperty("standin.seed", "stubs/server/seed")));
    }

    public static StandInServer start(int port, Path seed) {
        try {
            return new StandInServer(port, seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String method = x.getRequestMethod();
            if (path.equals("/api")) {
                reply(x, 200, "application/json; charset=utf-8", api(form(x)).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                byte[] body = readAll(x.getRequestBody());
                uploads.put(path, body);
                uploadTypes.put(path, x.getRequestHeaders().getFirst("Content-Type"));
                x.getResponseHeaders().add("ETag", "\"" + Session.md5Hex(body).toUpperCase() + "\"");
                x.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                reply(x, 200, null, new byte[0]);
            } else if (path.startsWith("/web/")) {
                reply(x, 200, "text/html; charset=utf-8", page(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = uploads.get(path);
                String type = uploadTypes.get(path);
                Path file = seed.resolve("files").resolve(path.substring(1)).normalize();
                if (body == null && file.startsWith(seed.resolve("files")) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = Files.probeContentType(file);
                }
                if (body == null) reply(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(x, 200, type != null ? type : contentType(path), method.equals("HEAD") ? null : body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    /**
     * A plain HTML page for /web/&lt;path&gt;: the row of table "web" whose "path" equals it (case
     * ignored; "title", "content"), or "article/&lt;id&gt;", "goods/&lt;id&gt;", "store/&lt;id&gt;", "business/&lt;id&gt;" for a row of
     * that table.
     */
    private String page(String path) {
        JsonObject row = null;
        for (JsonObject w : db.all("web"))
            if (Db.s(w, "path").equalsIgnoreCase(path)) row = w;
        String[] p = path.split("/");
        if (row == null && p.length == 2 && Arrays.asList("article", "goods", "store", "business").contains(p[0]))
            row = db.get(p[0], p[1]);
        String title = row == null ? "页面不存在" : first(row, "title", "productname", "businessname");
        String content = row == null ? path : first(row, "content", "description", "address");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><div>" + content + "</div></body></html>";
    }

    private static String first(JsonObject row, String... fields) {
        for (String f : fields)
            if (!Db.s(row, f).isEmpty()) return Db.s(row, f);
        return "";
    }

    /** Runs one call and returns the reply's JSON text. */
    String api(Map<String, String> f) {
        String name = f.getOrDefault("_apiname", "");
        Api call = apis.get(name);
        Req r = new Req(db, name, f);
        JsonObject out = new JsonObject();
        try {
            if (call == null) throw new ApiError(404, "接口不存在: " + name);
            Object data = call.call(r);
            out.addProperty("code", 200);
            out.addProperty("msg", r.msg);
            out.add("data", Db.el(data));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.addProperty("code", 500);
            out.addProperty("msg", "服务器错误");
        }
        System.out.println("[standin] " + name + " -> " + out.get("code") + " " + out.get("msg").getAsString());
        return ascii(new GsonBuilder().disableHtmlEscaping().create().toJson(out));
    }

    /**
     * Writes every non-ASCII character as a JSON \\u escape: the app decodes replies with the
     * platform's default charset, which need not be UTF-8.
     */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** The query string's fields, then the form body's (application/x-www-form-urlencoded, UTF-8). */
    private static Map<String, String> form(HttpExchange x) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parse(x.getRequestURI().getRawQuery(), f);
        parse(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8), f);
        return f;
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /**
     * Each connection serves one exchange: the app's HTTP client (loopj over httpclient) may fail
     * a request on a kept-alive connection with "Connection has been shut down".
     */
    private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Connection", "close");
        if (body == null || body.length == 0) {
            x.sendResponseHeaders(status, -1);
            return;
        }
        x.sendResponseHeaders(status, body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }
}
