/*
 * Stand-in for the app's backend service, which no registry serves: a small HTTP server
 * (com.sun.net.httpserver) keeping its state in memory. Requests are dispatched on the
 * "interface" header (any path: base, login and push URLs alike) and read "jsonArgs" or plain
 * form fields; replies use the {"status","errMessage","errDetail","data"} envelope the app's
 * parsers read. It also answers what the app sends to other hosts when routed here (map place
 * search and geocoder, chat getToken, push "datashare"), photo uploads and image downloads, and the
 * pay services' notices of paid orders (/pay/notify).
 * Start alone: java backend.BackendServer [port]  (the app finds it through -Dccar.server).
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private static HttpServer server;
    private static HttpServer second;
    static State state;
    static final Map<String, Api> APIS = new HashMap<>();

    static {
        AccountApi.register(APIS);
        OrderApi.register(APIS);
        WalletApi.register(APIS);
    }

    interface Api {
        Object call(Req r) throws Fail, JSONException;
    }

    /** An error reply: status (-2 = log in again) and the text the app shows. */
    static class Fail extends Exception {
        final int status;
        final Object data;

        Fail(int status, String text) {
            this(status, text, null);
        }

        Fail(int status, String text, Object data) {
            super(text);
            this.status = status;
            this.data = data;
        }
    }

    /** A reply whose fields sit at the root, beside "status", instead of under "data". */
    static class Flat {
        final JSONObject root;

        Flat(JSONObject root) {
            this.root = root;
        }
    }

    /**
     * Starts the server on the port (0 = a free one) and returns the bound port. While it runs,
     * a second start returns the running server's port, so every test of one JVM shares it.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        try {
            state = new State(State.loadSeed());
            // the picture of the seed's image fields (banners, task icons, shares), beside the seed
            state.images.put("placeholder.png", java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/backend/placeholder.png")));
        } catch (JSONException e) {
            throw new IOException("bad seed", e);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Serves the same state on a second address too: the other hosts the app names (map search, chat token, push
     * statistics) reach it there, once a hosts setting maps their names to that address.
     */
    public static synchronized void alsoListen(String address, int port) throws IOException {
        if (second != null) return;
        second = HttpServer.create(new InetSocketAddress(address, port), 0);
        second.createContext("/", BackendServer::handle);
        second.start();
    }

    public static synchronized boolean hasSecond() {
        return second != null;
    }

    public static synchronized void stop() {
        if (second != null) {
            second.stop(0);
            second = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running at http://localhost:" + port
                + "  (start the app with -Dccar.server=http://localhost:" + port + ")");
    }

    /** The code last sent by SMS to the phone (there is no SMS here), or null. */
    public static synchronized String smsCode(String phone) {
        String[] sent = state.smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** Marks a third-party pay order paid, as the pay service's notice does; for a test's own call. */
    public static synchronized boolean markPaid(String orderId) {
        return OrderApi.settle(state, state.payOrders.get(orderId), "");
    }

    /** Moves an order one step along its service (assign, set out, wash, done); false at the end. */
    public static synchronized boolean advance(String needsPuid, String... photos) {
        return OrderApi.advance(state, state.needs.get(needsPuid), photos);
    }

    /** The user id the push statistics last bound to the device (-1 after an unbind), or null. */
    public static synchronized String pushUser(String deviceId) {
        return state.pushRegs.get(deviceId);
    }

    /** The push message ids reported as opened, oldest first. */
    public static synchronized List<String> pushLaunches() {
        return new ArrayList<>(state.pushLaunches);
    }

    /** The token the chat service gave the user id, or null. */
    public static synchronized String imToken(String userId) {
        return state.imTokens.get(userId);
    }

    /** Ends the phone's login session, as a login on another device would; for a test's own call. */
    public static synchronized void endSession(String phone) {
        State.User u = state.usersByPhone.get(phone);
        if (u != null && u.token != null) state.sessions.remove(u.token);
    }

    /** The phone's balance; for a test to read. */
    public static synchronized double balance(String phone) {
        return state.usersByPhone.get(phone).balance;
    }

    /** The phone's latest order as {needs_puid, order_id, status, employee, product, business}, or null; for a test. */
    public static synchronized String[] lastOrder(String phone) {
        String[] last = null;
        for (State.Need n : state.needs.values()) {
            if (n.user.phone.equals(phone)) last = new String[]{n.puid, n.orderId, String.valueOf(n.status), n.employee, n.productCode,
                    n.businessCode};
        }
        return last;
    }

    // ---- transport ----

    static final class Req {
        final String iface, host;
        final Headers headers;
        final Map<String, String> p = new LinkedHashMap<>();

        Req(String iface, Headers headers) {
            this.iface = iface;
            this.headers = headers;
            String h = headers.getFirst("Host");
            this.host = h == null ? "localhost" : h;
        }

        /** The first given value of the keys; "" and "null" count as not given. */
        String s(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim())) return v.trim();
            }
            return "";
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String k) {
            String v = headers.getFirst(k);
            return v == null ? "" : v;
        }

        /** The logged-in user named by the Token header. */
        State.User user() throws Fail {
            String token = header("Token");
            if (token.isEmpty()) throw new Fail(-2, "请先登录");
            State.User u = state.sessions.get(token);
            if (u == null) throw new Fail(-2, "账号已经过期,请重新登录");
            return u;
        }

        State.User userOrNull() {
            return state.sessions.get(header("Token"));
        }

        int cityId() {
            int c = i("cityId", 0);
            if (c == 0) c = i("city_id", 0);
            if (c == 0) c = i("city", 0);
            if (c == 0) {
                try {
                    c = Integer.parseInt(header("cityId"));
                } catch (NumberFormatException e) {
                    c = 12;
                }
            }
            return c;
        }

        /** The public address of this server as the client reached it. */
        String base() {
            return "http://" + host;
        }

        /** The address of an image this server keeps (a seed's image name), or "" for none. */
        String image(String name) {
            return name.isEmpty() ? "" : base() + "/image/" + name;
        }
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, index) * Math.max(1, size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    static JSONArray array(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            synchronized (BackendServer.class) {
                if (path.startsWith("/image/")) {
                    reply = state.images.get(path.substring("/image/".length()));
                    if (reply == null) {
                        code = 404;
                        reply = new byte[0];
                    }
                    type = "image/jpeg";
                } else if (ctype != null && ctype.startsWith("multipart/") || path.startsWith("/upload")) {
                    reply = OtherHosts.upload(state, ctype, body).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/admin/advance")) {
                    reply = new State.Obj().put("status", advance(query.get("needs_puid"),
                            query.containsKey("photo") ? query.get("photo").split(",") : new String[0]) ? 0 : 1)
                            .o.toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith("/pay/notify")) {
                    // the pay service's notice of a paid order: Alipay names the order, WeChat the prepay it was given
                    Map<String, String> params = new LinkedHashMap<>(query);
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    String id = params.getOrDefault("out_trade_no", state.prepays.get(params.get("prepay_id")));
                    reply = (markPaid(id) ? "success" : "fail").getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=UTF-8";
                } else if (OtherHosts.handles(path)) {
                    Map<String, String> params = new LinkedHashMap<>(query);
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    reply = OtherHosts.answer(state, path, params).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    reply = api(ex.getRequestHeaders(), query, body).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** One request of the app: read its parameters, call its interface, wrap the answer. */
    private static JSONObject api(Headers headers, Map<String, String> query, byte[] body) throws JSONException {
        Req r = new Req(headers.getFirst("interface"), headers);
        r.p.putAll(query);
        Map<String, String> fields = form(new String(body, StandardCharsets.UTF_8));
        String json = fields.remove("jsonArgs");
        r.p.putAll(fields);
        if (json != null && !json.isEmpty()) {
            JSONObject args = new JSONObject(json);
            for (Iterator<String> it = args.keys(); it.hasNext(); ) {
                String k = it.next();
                r.p.put(k, args.optString(k));
            }
        }
        JSONObject root = new State.Obj().put("status", 0).put("errMessage", "").put("errDetail", "").o;
        Api api = r.iface == null ? null : APIS.get(r.iface);
        try {
            if (api == null) throw new Fail(1, "不支持的接口: " + r.iface);
            state.expire();
            Object data = api.call(r);
            if (data instanceof Flat) {
                JSONObject flat = ((Flat) data).root;
                for (Iterator<String> it = flat.keys(); it.hasNext(); ) {
                    String k = it.next();
                    root.put(k, flat.get(k));
                }
            } else {
                root.put("data", data);
            }
        } catch (Fail f) {
            root.put("status", f.status).put("errMessage", f.getMessage()).put("errDetail", f.getMessage());
            // the app's parsers read "data" before they look at the status, so an error carries one too
            root.put("data", f.data != null ? f.data : new JSONObject());
        }
        return root;
    }
}
