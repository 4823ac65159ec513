/*
 * Stand-in for the state of the app's backend service (no registry serves it): the seed data read
 * from stubs/backend/seed.json and everything the requests write, kept in memory.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class State {
    static final String SEED_FILE = "stubs/backend/seed.json";

    final JSONObject seed;
    final long born = now();
    final Random random = new Random();
    int nextId = 10001;
    final List<String> devices = new ArrayList<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, sent millis}
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    final Map<String, User> usersById = new HashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, Need> needs = new LinkedHashMap<>(); // needs_puid -> need
    final Map<String, PayOrder> payOrders = new HashMap<>();
    final Map<String, String> prepays = new HashMap<>(); // WeChat prepay id -> pay order id
    final Map<String, String> usedCodes = new HashMap<>(); // one-time code -> user id
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> pushRegs = new HashMap<>(); // push device id -> user id
    final List<String> pushLaunches = new ArrayList<>(); // push message ids reported as opened
    final Map<String, String> imTokens = new HashMap<>(); // chat user id -> token
    final java.util.Set<String> noticesSent = new java.util.HashSet<>(); // device id + ":" + notice id

    State(JSONObject seed) {
        this.seed = seed;
    }

    /** Reads the seed from the project root (the working directory), else from the class path. */
    static JSONObject loadSeed() throws IOException, JSONException {
        File file = new File(SEED_FILE);
        byte[] bytes;
        if (file.exists()) {
            bytes = Files.readAllBytes(file.toPath());
        } else {
            try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
                if (in == null) throw new IOException("seed not found: " + file.getAbsolutePath());
                bytes = in.readAllBytes();
            }
        }
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    static class User {
        String id, phone, token, inviteCode, inviter = "", name = "", logo = "", cityId = "12";
        int sex = 1;
        long created = now();
        double balance, redUsed;
        final List<JSONObject> ledger = new ArrayList<>();     // {name,num,num_text,time}
        final List<JSONObject> cars = new ArrayList<>();
        final List<JSONObject> addresses = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<JSONObject> redPackets = new ArrayList<>(); // {price,title,expires,recorded}
        final List<Card> cards = new ArrayList<>();
        final List<JSONObject> cardLog = new ArrayList<>();    // {title,consume_number,time}
        final Map<Integer, Integer> shares = new HashMap<>();  // task id -> shares done
        final Map<Integer, JSONObject> awards = new LinkedHashMap<>(); // task id -> award entry
        final List<User> invitees = new ArrayList<>();
    }

    static class Coupon {
        String puid;
        JSONObject def;
        long expires;
        int status = 1; // 1 unused, 3 used
    }

    static class Card {
        String puid;
        JSONObject def;
        int remain, presentRemain;
        long expires;
    }

    static class Need {
        String id, puid, orderId, productCode, businessCode, phone, carNumber, carCategory, carModelId,
                carColorId, address, content, latlng, jobTime, inviteCode, couponPuid = "", employee = "";
        int mapType, status, cityId, commentLevel;
        boolean interior, useCard, deleted;
        double total, pay, interiorPrice, couponAmount, redAmount;
        long created = now(), travelStart;
        String commentContent = "";
        User user;
        final List<Object[]> history = new ArrayList<>(); // {status, millis, photos}
    }

    static class PayOrder {
        String id, kind, ref, payType = "", invite = "";
        User user;
        double amount;
        boolean paid;
    }

    // ---- helpers shared by the handlers ----

    /** Wall-clock time, read through java.time so that a test host's fake clock does not apply. */
    static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02X", random.nextInt(256)));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(double v) {
        v = Math.round(v * 100) / 100.0;
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    JSONArray arr(String key) {
        return seed.optJSONArray(key);
    }

    JSONObject find(String arrayKey, String field, String value) {
        JSONArray a = arr(arrayKey);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o.optString(field).equals(value)) return o;
        }
        return null;
    }

    JSONObject city(int cityId) {
        return find("cities", "city_id", String.valueOf(cityId));
    }

    String cityNames(JSONArray ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject c = city(ids.optInt(i));
            if (c != null) sb.append(sb.length() > 0 ? "," : "").append(c.optString("city_name"));
        }
        return sb.toString();
    }

    static boolean contains(JSONArray ids, int id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optInt(i) == id) return true;
        return false;
    }

    void ledger(User u, String name, double num) {
        u.balance += num;
        u.ledger.add(0, new Obj().put("name", name).put("num", money(num))
                .put("num_text", (num >= 0 ? "+" : "") + money(num) + "元").put("time", time(now())).o);
    }

    double redUsable(User u) {
        double sum = 0;
        long now = now();
        for (JSONObject r : u.redPackets) if (r.optLong("expires") > now) sum += r.optDouble("price");
        return Math.max(0, sum - u.redUsed);
    }

    double redTotal(User u) {
        double sum = 0;
        for (JSONObject r : u.redPackets) sum += r.optDouble("price");
        return sum;
    }

    void addRedPacket(User u, double price, String title) {
        long now = now();
        u.redPackets.add(0, new Obj().put("price", price).put("title", title)
                .put("expires", now + seed.optLong("redPacketDays") * 86400000L).put("recorded", now).o);
    }

    Coupon addCoupon(User u, JSONObject def) {
        Coupon c = new Coupon();
        c.puid = "S" + newId();
        c.def = def;
        c.expires = now() + def.optLong("days") * 86400000L;
        u.coupons.add(0, c);
        return c;
    }

    int cardsRemain(User u, int cityId) {
        int sum = 0;
        long now = now();
        for (Card c : u.cards) {
            if (c.expires > now && (cityId == 0 || contains(c.def.optJSONArray("cities"), cityId))) {
                sum += c.remain + c.presentRemain;
            }
        }
        return sum;
    }

    /** Takes one wash off the card that runs out first; false when no card covers the city. */
    boolean useCard(User u, int cityId, int delta) {
        long now = now();
        for (Card c : u.cards) {
            if (c.expires <= now || !contains(c.def.optJSONArray("cities"), cityId)) continue;
            if (delta < 0 && c.remain + c.presentRemain == 0) continue;
            if (delta < 0) {
                if (c.remain > 0) c.remain--; else c.presentRemain--;
            } else {
                c.remain++;
            }
            u.cardLog.add(0, new Obj().put("title", delta < 0 ? "洗车使用" : "订单取消退回")
                    .put("consume_number", delta < 0 ? "-1" : "1").put("time", time(now)).o);
            return true;
        }
        return false;
    }

    /** Unpaid orders older than the pay window expire. */
    void expire() {
        long limit = now() - seed.optLong("payMinutes") * 60000L;
        for (Need n : needs.values()) {
            if (n.status == 0 && n.created < limit) {
                n.status = 4;
                n.history.add(new Object[]{4, now(), null});
            }
        }
    }

    // ---- coordinates: "lat,lng" text, Baidu BD-09 <-> GCJ-02 ----

    static double[] latlng(String s) {
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String latlng(double[] p) {
        return String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
    }

    static final double X_PI = Math.PI * 3000.0 / 180.0;

    static double[] bdToGcj(double[] bd) {
        double x = bd[1] - 0.0065, y = bd[0] - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(t), z * Math.cos(t)};
    }

    static double[] gcjToBd(double[] g) {
        double x = g[1], y = g[0];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double t = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
    }

    /** A point in Baidu coordinates from a point of the given map type (1 Baidu, else GCJ-02). */
    static double[] toBd(double[] p, int mapType) {
        return mapType == 1 ? p : gcjToBd(p);
    }

    static double km(double[] a, double[] b) {
        double r = Math.PI / 180, dLat = (b[0] - a[0]) * r, dLng = (b[1] - a[1]) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(a[0] * r) * Math.cos(b[0] * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** The nearest seeded city to a Baidu point, and whether the point lies inside its service radius. */
    JSONObject nearestCity(double[] bd) {
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        JSONArray cities = arr("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            double d = km(bd, new double[]{c.optDouble("lat"), c.optDouble("lng")});
            if (d < bestKm) {
                bestKm = d;
                best = c;
            }
        }
        return best;
    }

    boolean inServiceArea(double[] bd) {
        JSONObject c = nearestCity(bd);
        return c != null && c.optInt("open") == 1
                && km(bd, new double[]{c.optDouble("lat"), c.optDouble("lng")}) <= c.optDouble("radiusKm");
    }

    /** JSONObject builder that does not throw. */
    static final class Obj {
        final JSONObject o;

        Obj() {
            o = new JSONObject();
        }

        Obj(JSONObject o) {
            this.o = o;
        }

        Obj put(String k, Object v) {
            try {
                o.put(k, v == null ? "" : v);
            } catch (JSONException e) {
                throw new IllegalArgumentException(k, e);
            }
            return this;
        }

        /** A new object holding all keys of another. */
        static Obj copyOf(JSONObject from) {
            Obj c = new Obj();
            for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
                String k = it.next();
                c.put(k, from.opt(k));
            }
            return c;
        }

        /** Copies the named keys of another object, "" for missing ones. */
        Obj copy(JSONObject from, String... keys) {
            for (String k : keys) put(k, from.opt(k));
            return this;
        }
    }
}
