// Stand-in for the shop's REST server: an in-memory HTTP server on 127.0.0.1:8931, seeded from /seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every request goes through one context. Paths under img/ get a generated PNG, and paths under
 * files/ get the bytes kept by saveFile. Any other path is looked up in the route table that the
 * API classes fill when start calls their register methods. The handler runs while holding the
 * class lock, and its result, or the Fail it throws, is wrapped as {code, message, result}. All
 * state is static and shared between handlers and test helpers, so they synchronize on
 * ShopServer.class: the JSON db that reset reloads from the seed, the tokens, the SMS codes, the
 * uploaded files and the id counter. start must run before any request.
 */
public class ShopServer {

    public static final int PORT = 8931;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    static final Gson GSON = new Gson();

    static JsonObject db;
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    private static final Routes routes = new Routes();
    private static final Random random = new Random();
    private static HttpServer server;
    private static ExecutorService pool;
    private static int seq;
    /** For a test's own call only: while set, every request is cut off unanswered, as a dropped network would. */
    public static volatile boolean down;

    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    public static class Routes {
        final Map<String, Handler> map = new HashMap<>();

        public void add(String path, Handler h) {
            map.put(path, h);
        }
    }

    /** A refusal: answered as {code, message} with HTTP 200. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        public Fail(String message) {
            this(500, message);
        }
    }

    public static class Upload {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Upload(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final List<Upload> uploads = new ArrayList<>();
        public JsonElement body;
        public String message = "操作成功";
        String token;

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public String need(String key, String failMessage) {
            String v = get(key);
            if (v.isEmpty()) throw new Fail(failMessage);
            return v;
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public JsonObject user() {
            String id = token == null ? null : tokens.get(token);
            JsonObject u = id == null ? null : find("users", "id", id);
            if (u == null) throw new Fail(401, "登录已失效，请重新登录");
            return u;
        }
    }

    public static synchronized void start() {
        // Robolectric loads this class once per sandbox: the copy that starts last serves the port
        Object current = System.getProperties().get("backend.server");
        if (server != null && server == current) return;
        if (current instanceof HttpServer) ((HttpServer) current).stop(0);
        if (server != null) pool.shutdownNow();
        reset();
        AccountApi.register(routes);
        UserApi.register(routes);
        CatalogApi.register(routes);
        CartApi.register(routes);
        OrderApi.register(routes);
        MineApi.register(routes);
        FxApi.register(routes);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", ShopServer::serve);
        server.start();
        System.getProperties().put("backend.server", server);
    }

    public static synchronized void reset() {
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the seed's unpaid orders are placed now, so that their payment window is open
        for (JsonElement e : table("orders")) {
            if (e.getAsJsonObject().get("orderStatus").getAsInt() == 10) e.getAsJsonObject().addProperty("orderTime", now());
        }
        tokens.clear();
        codes.clear();
        files.clear();
        seq = 0;
        down = false;
    }

    /** The last SMS code issued to this phone, whatever its purpose. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** For a test's own call only (payment never succeeds by itself): marks the unpaid orders with this order id or
     * checkout batch number as paid, as the payment service's notification would. */
    public static synchronized void markPaid(String orderId) {
        for (JsonElement e : table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ((orderId.equals(str(o, "orderId")) || orderId.equals(str(o, "batchNo"))) && o.get("orderStatus").getAsInt() == 10) {
                o.addProperty("orderStatus", 20);
                o.addProperty("payTime", now());
            }
        }
    }

    static String sendCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        codes.put(phone, code);
        System.out.println("短信验证码 " + phone + " (" + type + "): " + code);
        return code;
    }

    static void checkCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "/" + type))) throw new Fail("验证码错误");
        codes.remove(phone + "/" + type);
    }

    static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    static JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static String newId() {
        return String.valueOf(100000 + ++seq);
    }

    /** The fields of an address, as kept and as copied into an order. */
    static final String[] ADDRESS_KEYS = {"name", "phone", "realName", "idCard", "province", "city", "district",
            "provinceCode", "cityCode", "districtCode", "detail", "ZCard", "FCard"};

    /** Whether the coupon covers the product (null: only its group is known). */
    static boolean covers(JsonObject c, JsonObject product, String groupId) {
        switch (str(c, "type")) {
            case "0":
                return str(c, "storeId").isEmpty() || product != null && str(c, "storeId").equals(str(product, "storeId"));
            case "1":
                return product != null && str(c, "productId").equals(str(product, "id"));
            case "3":
                return str(c, "groupId").equals(product == null ? groupId : str(product, "groupId"));
            default:
                return false;
        }
    }

    /** A new user with no avatar, nickname or store, added to the users. */
    static JsonObject newUser(String phone, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", newId());
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("username", phone);
        user.addProperty("isPromoter", 0);
        user.addProperty("companyId", "");
        user.addProperty("companyName", "");
        user.addProperty("companyPic", "");
        user.addProperty("inviter", "");
        user.addProperty("createTime", now());
        user.addProperty("brokerageTotalMoney", 0);
        user.addProperty("brokerageNowMoney", 0);
        user.addProperty("brokerageFutureMoney", 0);
        table("users").add(user);
        return user;
    }

    /** A new sign-in token for the user. */
    static String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "id"));
        return token;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of the list as {records, pages, total, current, size}, from pageNo (or pageNum) and pageSize. */
    static JsonObject page(List<? extends JsonElement> all, Req q) {
        int size = Math.max(1, q.num("pageSize", 10));
        int current = Math.max(1, q.num("pageNo", q.num("pageNum", 1)));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(all.get(i));
        JsonObject p = new JsonObject();
        p.add("records", records);
        p.addProperty("pages", (all.size() + size - 1) / size);
        p.addProperty("total", all.size());
        p.addProperty("current", current);
        p.addProperty("size", size);
        return p;
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    static String saveFile(Upload u) {
        String name = newId() + "-" + u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, u.data);
        return BASE + "files/" + name;
    }

    private static void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json;charset=utf-8";
        int status = 200;
        byte[] out;
        if (path.startsWith("img/")) {
            out = png(path);
            type = "image/png";
        } else if (path.startsWith("files/")) {
            synchronized (ShopServer.class) {
                out = files.get(path.substring(6));
            }
            type = "image/jpeg";
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else {
            out = GSON.toJson(call(path, ex)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, Object> call(String path, HttpExchange ex) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        int code = 200;
        String message;
        Object result = null;
        try {
            Req q = parse(ex);
            Handler h = routes.map.get(path);
            if (h == null) throw new Fail(404, "接口不存在：" + path);
            synchronized (ShopServer.class) {
                result = h.handle(q);
            }
            message = q.message;
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (Exception e) {
            code = 500;
            message = "服务器错误：" + e;
        }
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.token = ex.getRequestHeaders().getFirst("X-Access-Token");
        form(ex.getRequestURI().getRawQuery(), q.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(body, boundary, q);
        } else if (contentType.contains("urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), q.params);
        } else if (body.length > 0) {
            q.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(all, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(all, delimiter, start);
            int headersEnd = indexOf(all, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(all, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(all, headersEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) q.params.put(name, new String(data, StandardCharsets.UTF_8));
            else q.uploads.add(new Upload(name, fileName, data));
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A 64x64 placeholder in a light colour taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7f7f7f | 0x808080;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
