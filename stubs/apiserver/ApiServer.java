/*
 * Stand-in for the app's HTTP API server (not available here): one small in-memory server on
 * 127.0.0.1 that serves the endpoints the app calls, under any of its context paths (/xiyoApp,
 * /app, /shareApp). The app reaches it through the standard http.proxyHost/http.proxyPort setting.
 * Replies are {"reCode":201,"codeTxt":...,"data":...}; 302 for a token it doesn't know; other
 * codes with codeTxt where the app branches on them. Run it alone with: java apiserver.ApiServer PORT
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    static final Gson GSON = new Gson();
    private static final String[] CONTEXTS = {"/xiyoApp", "/app", "/shareApp"};

    /** A request as the handlers see it: the path argument, the fields and the uploaded files. */
    public static class Req {
        public String arg;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    /** A refusal: the reply carries this code and text. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    public interface Handler {
        JsonElement handle(Req req) throws Refusal;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
    final SecureRandom random = new SecureRandom();

    final Map<String, JsonObject> usersByPhone = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> usersByToken = new HashMap<String, JsonObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<JsonObject, Map<String, List<JsonObject>>> lists = new IdentityHashMap<JsonObject, Map<String, List<JsonObject>>>();
    /** The records behind a row, by the row's id (points detail, comments, ...). */
    final Map<String, List<JsonObject>> records = new HashMap<String, List<JsonObject>>();
    private int nextUserId = 1;
    public final ProfileApi profile = new ProfileApi(this);
    public final WalletApi wallet = new WalletApi(this);
    public final ShopApi shop = new ShopApi(this);
    public final PublishApi publish = new PublishApi(this);
    public final CircleApi circle = new CircleApi(this);
    public final ReviewApi review = new ReviewApi(this);

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        new AccountApi(this).register();
        profile.register();
        wallet.register();
        shop.register();
        publish.register();
        new MerchantsApi(this).register();
        circle.register();
        new FriendsApi(this).register();
        review.register();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(Integer.parseInt(args[0]));
        s.start();
        System.out.println("API server stand-in on 127.0.0.1:" + s.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Keeps an uploaded file and returns the URL that serves it back. */
    String storeFile(byte[] data, String suffix) {
        String name = UUID.randomUUID().toString().replace("-", "") + suffix;
        stored.put(name, data);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    /** A list kept for an owner (a user, a shop ...), newest first. */
    public List<JsonObject> listOf(JsonObject owner, String name) {
        Map<String, List<JsonObject>> all = lists.get(owner);
        if (all == null) {
            all = new HashMap<String, List<JsonObject>>();
            lists.put(owner, all);
        }
        List<JsonObject> list = all.get(name);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            all.put(name, list);
        }
        return list;
    }

    /** One page of a list, by the request's page (from 1) and rows, newest first as given. */
    static JsonObject page(List<JsonObject> all, Req req) {
        int rows = req.getInt("rows", 10);
        int page = req.getInt("page", 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            data.add(all.get(i));
        }
        JsonObject group = new JsonObject();
        group.addProperty("page", page);
        group.addProperty("perPage", rows);
        group.addProperty("totalRows", all.size());
        group.addProperty("totalPage", (all.size() + rows - 1) / rows);
        group.add("data", data);
        return group;
    }

    /** Photo URLs as the {id, url} objects that replies carry. */
    static JsonArray imageObjects(JsonArray urls) {
        JsonArray images = new JsonArray();
        for (int i = 0; i < urls.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", String.valueOf(i + 1));
            image.add("url", urls.get(i));
            images.add(image);
        }
        return images;
    }

    /** The user a token belongs to, or a 302 refusal. */
    JsonObject userOf(String token) throws Refusal {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new Refusal(302, "登录失效");
        }
        return user;
    }

    JsonObject newUser(String phone, String credential) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", nextUserId++);
        user.addProperty("phone", phone);
        user.addProperty("credential", credential);
        user.addProperty("nickname", phone);
        user.addProperty("headPortrait", "");
        user.addProperty("shopId", "0");
        user.addProperty("goldNum", "0");
        for (String setting : new String[]{"synchro", "openShare", "openFriends", "openReview"}) {
            user.addProperty(setting, "true");
        }
        usersByPhone.put(phone, user);
        return user;
    }

    /** Makes a verification code for the phone, keeps it and prints it (there is no SMS). */
    String makeCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("verification code for " + phone + ": " + code);
        return code;
    }

    /** The user with this id, or a refusal. */
    JsonObject userById(String userId) throws Refusal {
        for (JsonObject user : usersByPhone.values()) {
            if (user.get("userId").getAsString().equals(userId)) {
                return user;
            }
        }
        throw new Refusal(300, "用户不存在");
    }

    /** The user who owns a shop. */
    JsonObject ownerOf(JsonObject shop) throws Refusal {
        return userById(shop.get("userId").getAsString());
    }

    /** What the server keeps of a user, by phone. */
    public JsonObject user(String phone) {
        return usersByPhone.get(phone);
    }

    /** The code last sent to the phone, as a person reads it from the console. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    void checkCode(String phone, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refusal(300, "验证码错误");
        }
        codes.remove(phone);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        for (String c : CONTEXTS) {
            if (path.startsWith(c + "/")) {
                path = path.substring(c.length());
                break;
            }
        }
        if (path.startsWith("/files/")) {
            byte[] data = stored.get(path.substring(7));
            send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            Req req = new Req();
            Handler h = findHandler(path.substring(1), req);
            if (h == null) {
                send(ex, 404, new byte[0]);
                return;
            }
            readParams(ex, req);
            JsonElement data = h.handle(req);
            reply.addProperty("reCode", 201);
            reply.addProperty("codeTxt", "成功");
            reply.add("data", data);
        } catch (Refusal r) {
            reply.addProperty("reCode", r.code);
            reply.addProperty("codeTxt", r.getMessage());
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, 200, body);
    }

    /** "area/action" routes; a further path segment is the request's argument. */
    private Handler findHandler(String path, Req req) {
        if (routes.containsKey(path)) {
            return routes.get(path);
        }
        int slash = path.lastIndexOf('/');
        if (slash > 0 && routes.containsKey(path.substring(0, slash))) {
            req.arg = decode(path.substring(slash + 1));
            return routes.get(path.substring(0, slash));
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void readParams(HttpExchange ex, Req req) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
