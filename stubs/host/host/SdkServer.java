/*
 * Stand-in for the SDK's game server and log hosts (the HTTP side of com.brarorio.ast.hwsdk):
 * login, third-party binding, registration, orders, Google Play receipts, pre-registration gifts,
 * first activation and logs. It listens on 127.0.0.1 at the port of the http.proxyPort system
 * property, so every request the SDK makes to its fixed addresses arrives here as a proxy request
 * and is routed by the path of its absolute URI. Answers are computed from the request and from
 * the in-memory state below, which tests can read.
 */
package host;

import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.util.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {

    /** A third-party account bound to a user. */
    public static final class Binding {
        public final String type;
        public final String dsfUid;
        public final String nickname;

        Binding(String type, String dsfUid, String nickname) {
            this.type = type;
            this.dsfUid = dsfUid;
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            return type + ":" + dsfUid + "(" + nickname + ")";
        }
    }

    /** A user account. username is null for guests and third-party users. */
    public static final class User {
        public final String userId;
        public final String uniqueId;
        public final String device;
        public volatile String username;
        public volatile String password;
        public volatile String token;
        public final List<Binding> bindings = new CopyOnWriteArrayList<>();

        User(String userId, String device) {
            this.userId = userId;
            this.device = device;
            this.uniqueId = UUID.randomUUID().toString().replace("-", "");
            this.token = UUID.randomUUID().toString();
        }

        /** The binding of that type, or null. */
        public Binding binding(String type) {
            for (Binding b : bindings) {
                if (b.type.equals(type)) {
                    return b;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "User " + userId + " username=" + username + " bindings=" + bindings;
        }
    }

    /** An order made by /createOrder.action; params are the decoded request parameters. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String token;
        public final String sign;
        public final Map<String, String> params;
        public volatile boolean delivered;
        public volatile String purchaseData;

        Order(String orderId, String userId, String token, String sign, Map<String, String> params) {
            this.orderId = orderId;
            this.userId = userId;
            this.token = token;
            this.sign = sign;
            this.params = params;
        }

        @Override
        public String toString() {
            return "Order " + orderId + " user=" + userId + " delivered=" + delivered + " " + params;
        }
    }

    /** One request as received: its path and decoded parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static final String JSON = "application/json; charset=UTF-8";

    private final int port;
    private HttpServer server;
    private final AtomicLong nextUserId = new AtomicLong(100000);
    private final AtomicLong nextOrderId = new AtomicLong(0);

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> guestByDevice = new ConcurrentHashMap<>();
    private final Map<String, String> userByBinding = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> deliveredPurchases = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> preRegGifts =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> activatedDevices = ConcurrentHashMap.newKeySet();
    private final List<String> logLines = new CopyOnWriteArrayList<>();
    private final List<String> errorStacks = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> forcedAnswers = new ConcurrentHashMap<>();

    /** A server on the port given by the http.proxyPort system property. */
    public SdkServer() {
        this.port = Integer.getInteger("http.proxyPort");
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        HttpServer running;
        // outside the lock that routing a request takes, so a request in flight can finish
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---- test hooks ----

    /** From now on, answer this path (e.g. "/createOrder.action") with rawBody as it is. */
    public void answer(String path, String rawBody) {
        forcedAnswers.put(normalize(path), rawBody);
    }

    /** Makes a user with that username (null for none), as registration would. */
    public synchronized User addUser(String username) {
        User u = newUser("");
        u.username = username;
        return u;
    }

    /** Gives the user a new token, so the old one no longer logs in. Returns it. */
    public String renewToken(String userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.token = UUID.randomUUID().toString();
        return u.token;
    }

    // ---- readable state ----

    public User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public User userByUsername(String username) {
        for (User u : users.values()) {
            if (username != null && username.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    /** The guest user of a device, or null. */
    public User guestOf(String device) {
        String id = device == null ? null : guestByDevice.get(device);
        return id == null ? null : users.get(id);
    }

    /** The user bound to (type, dsfUid), or null. */
    public User boundUser(String type, String dsfUid) {
        String id = userByBinding.get(type + "\n" + dsfUid);
        return id == null ? null : users.get(id);
    }

    public Order order(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    /** purchaseData of every purchase accepted by /googlePay.action, in order. */
    public List<String> deliveredPurchases() {
        return Collections.unmodifiableList(deliveredPurchases);
    }

    /** Pre-registration gifts: purchaseToken -> decoded request parameters. */
    public Map<String, Map<String, String>> preRegGifts() {
        synchronized (preRegGifts) {
            return new LinkedHashMap<>(preRegGifts);
        }
    }

    public Set<String> activatedDevices() {
        return Collections.unmodifiableSet(activatedDevices);
    }

    /** The "log" values of /log.action and /error.action requests, in order. */
    public List<String> logLines() {
        return Collections.unmodifiableList(logLines);
    }

    /** The "errorStack" values of /error.action requests, in order. */
    public List<String> errorStacks() {
        return Collections.unmodifiableList(errorStacks);
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public List<Request> requests(String path) {
        String p = normalize(path);
        List<Request> out = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(p)) {
                out.add(r);
            }
        }
        return out;
    }

    public int requestCount(String path) {
        return requests(path).size();
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            requests.add(new Request(path, Collections.unmodifiableMap(params)));

            String forced = forcedAnswers.get(path);
            if (forced != null) {
                send(ex, 200, JSON, forced);
                return;
            }
            if (path.equals("/alive.action")) {
                send(ex, 200, "text/plain; charset=UTF-8", "Keep-Alive");
                return;
            }
            String reply;
            synchronized (this) {
                reply = route(path, params);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "Not Found");
            } else {
                send(ex, 200, JSON, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer for a known path, or null for an unknown one. */
    private String route(String path, Map<String, String> p) {
        switch (path) {
            case "/quickLogin.action":
            case "/newPlayerLogin.action":
            case "/tokenLogin.action":
            case "/dsfLogin.action":
            case "/dsfBind.action":
            case "/dsfUnBind.action":
            case "/createOrder.action":
            case "/googlePay.action":
            case "/googlePreReg.action":
            case "/firstActive.action":
            case "/log.action":
            case "/error.action":
            case "/v2/userNameExist.action":
            case "/v2/commonRegist.action":
                break;
            default:
                return null;
        }
        if (p.containsKey("ticket") && !ticket(p).equals(p.get("ticket"))) {
            return obj("state", 0, "code", 11001).toString();
        }
        switch (path) {
            case "/quickLogin.action":
                return quickLogin(p);
            case "/newPlayerLogin.action":
                return ok(newUser(p.get("device")));
            case "/tokenLogin.action":
                return tokenLogin(p);
            case "/dsfLogin.action":
                return dsfLogin(p);
            case "/dsfBind.action":
                return dsfBind(p);
            case "/dsfUnBind.action":
                return dsfUnBind(p);
            case "/createOrder.action":
                return createOrder(p);
            case "/googlePay.action":
                return googlePay(p);
            case "/googlePreReg.action":
                return preReg(p);
            case "/firstActive.action":
                activatedDevices.add(str(p.get("device")));
                return obj("state", 1, "code", 1).toString();
            case "/log.action":
            case "/error.action":
                logLines.add(str(p.get("log")));
                if (path.equals("/error.action")) {
                    errorStacks.add(str(p.get("errorStack")));
                }
                return obj("code", 1).toString();
            case "/v2/userNameExist.action":
                return obj("code", userByUsername(p.get("username")) != null ? 1 : 0).toString();
            default:
                return register(p);
        }
    }

    private String quickLogin(Map<String, String> p) {
        String device = str(p.get("device"));
        User u = guestOf(device);
        if (u == null) {
            u = newUser(device);
            guestByDevice.put(device, u.userId);
        }
        return ok(u);
    }

    private String tokenLogin(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null || !u.token.equals(p.get("accessToken"))) {
            return obj("state", 0, "code", 11002).toString();
        }
        return ok(u);
    }

    private String dsfLogin(Map<String, String> p) {
        String type = str(p.get("type"));
        String dsfUid = str(p.get("dsfUid"));
        User u = boundUser(type, dsfUid);
        if (u == null) {
            u = newUser(p.get("device"));
            u.bindings.add(new Binding(type, dsfUid, str(p.get("nickname"))));
            userByBinding.put(type + "\n" + dsfUid, u.userId);
        }
        return ok(u);
    }

    private String dsfBind(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) {
            return obj("state", 0, "code", 12002).toString();
        }
        String type = str(p.get("type"));
        String dsfUid = str(p.get("dsfUid"));
        if (u.binding(type) != null) {
            return obj("state", 0, "code", 13001).toString();
        }
        User owner = boundUser(type, dsfUid);
        if (owner != null && owner != u) {
            return obj("state", 0, "code", 13004).toString();
        }
        u.bindings.add(new Binding(type, dsfUid, str(p.get("nickname"))));
        userByBinding.put(type + "\n" + dsfUid, u.userId);
        return ok(u);
    }

    private String dsfUnBind(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) {
            return obj("state", 0, "code", 12002).toString();
        }
        Binding b = u.binding(str(p.get("type")));
        if (b == null) {
            return obj("state", 0, "code", 13002).toString();
        }
        u.bindings.remove(b);
        userByBinding.remove(b.type + "\n" + b.dsfUid);
        return ok(u);
    }

    private String register(Map<String, String> p) {
        String username = str(p.get("username"));
        if (userByUsername(username) != null) {
            return obj("state", 0, "code", 0, "data", obj("message", "username exists")).toString();
        }
        User u = newUser(p.get("openudid"));
        u.username = username;
        u.password = p.get("password");
        return ok(u);
    }

    private String createOrder(Map<String, String> p) {
        User u = user(p.get("userId"));
        if (u == null) {
            return obj("state", 0, "code", 12002).toString();
        }
        String orderId = String.format("%d%06d", System.currentTimeMillis() / 1000, nextOrderId.incrementAndGet());
        String token = UUID.randomUUID().toString();
        String sign = Md5Util.getMd5Str(orderId + u.userId + str(p.get("item")) + str(p.get("money")) + token
                + SdkInfoConfig.server_md5_key);
        orders.put(orderId, new Order(orderId, u.userId, token, sign, Collections.unmodifiableMap(p)));
        return obj("state", 1, "code", 1, "data", obj("orderId", orderId, "token", token, "sign", sign)).toString();
    }

    private String googlePay(Map<String, String> p) {
        String data = p.get("purchaseData");
        JSONObject purchase = parse(data);
        Order order = purchase == null ? null : order(purchase.optString("developerPayload", null));
        if (order == null) {
            return obj("state", 0, "code", 0).toString();
        }
        if (!order.delivered) {
            order.delivered = true;
            order.purchaseData = data;
            deliveredPurchases.add(data);
        }
        return obj("state", 1, "code", 1).toString();
    }

    private String preReg(Map<String, String> p) {
        JSONObject purchase = parse(p.get("purchaseData"));
        String token = purchase == null ? "" : purchase.optString("purchaseToken");
        if (preRegGifts.containsKey(token)) {
            return obj("state", 0, "code", 13006).toString();
        }
        preRegGifts.put(token, Collections.unmodifiableMap(p));
        return obj("state", 1, "code", 1).toString();
    }

    private User newUser(String device) {
        User u = new User(String.valueOf(nextUserId.incrementAndGet()), str(device));
        users.put(u.userId, u);
        return u;
    }

    /** {"state":1,"code":1,"data":USER} */
    private String ok(User u) {
        long ts = System.currentTimeMillis();
        JSONArray infos = new JSONArray();
        for (Binding b : u.bindings) {
            infos.put(obj("nickname", b.nickname, "type", b.type, "dsfUid", b.dsfUid));
        }
        JSONObject data = obj("userId", u.userId, "uniqueId", u.uniqueId, "accessToken", u.token,
                "sign", Md5Util.getMd5Str(u.userId + u.token + ts + SdkInfoConfig.server_md5_key), "ts", ts,
                "isBinded", u.bindings.isEmpty() ? 0 : 1, "dsfInfos", infos);
        return obj("state", 1, "code", 1, "data", data).toString();
    }

    // ---- helpers ----

    /** MD5 of every parameter value but the ticket's, in key order, then the server key. */
    private static String ticket(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("ticket")) {
                sb.append(e.getValue());
            }
        }
        sb.append(SdkInfoConfig.server_md5_key);
        return Md5Util.getMd5Str(sb.toString());
    }


    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> out = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return out;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
