/*
 * Stand-in for the other services the app calls (no registry serves them), answered by the
 * backend stand-in when routed to it: map place search and reverse geocoder (over the seeded
 * places and cities), chat user token, push "datashare" reports, and photo upload.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

class OtherHosts {

    static boolean handles(String path) {
        return path.contains("/place/v2/search") || path.contains("/geocoder/v2")
                || path.endsWith("/user/getToken.json") || path.contains("/datashare");
    }

    static JSONObject answer(State s, String path, Map<String, String> p) {
        if (path.contains("/place/v2/search")) return placeSearch(s, p);
        if (path.contains("/geocoder/v2")) return geocoder(s, p);
        if (path.endsWith("/user/getToken.json")) {
            String userId = p.getOrDefault("userId", "");
            if (userId.isEmpty()) return new State.Obj().put("code", 1002).put("errorMessage", "userId is required").o;
            String token = s.imTokens.computeIfAbsent(userId, k -> s.hex(16));
            return new State.Obj().put("code", 200).put("userId", userId).put("token", token).o;
        }
        // push statistics: registration binds a device to a user; a launch report names the message opened
        if ("reg".equals(p.get("interface"))) s.pushRegs.put(p.getOrDefault("DeviceID", ""), p.getOrDefault("UserID", "-1"));
        if ("lanuch".equals(p.get("interface"))) s.pushLaunches.add(p.getOrDefault("ID", ""));
        return new State.Obj().put("status", 0).o;
    }

    /** Seeded places of the region whose name or address holds the query. */
    static JSONObject placeSearch(State s, Map<String, String> p) {
        String q = p.getOrDefault("query", "").trim(), region = p.getOrDefault("region", "");
        int size = parse(p.get("page_size"), 10), num = parse(p.get("page_num"), 0);
        JSONArray results = new JSONArray();
        JSONArray pois = s.arr("pois");
        int skip = num * size;
        for (int i = 0; i < pois.length() && results.length() < size; i++) {
            JSONObject poi = pois.optJSONObject(i);
            JSONObject city = s.city(poi.optInt("city_id"));
            boolean inRegion = region.isEmpty() || city != null && region.startsWith(city.optString("city_name"));
            if (!q.isEmpty() && inRegion && (poi.optString("name").contains(q) || poi.optString("address").contains(q))) {
                if (skip-- > 0) continue;
                results.put(new State.Obj().copy(poi, "uid", "name", "address")
                        .put("location", new State.Obj().put("lat", poi.optDouble("lat")).put("lng", poi.optDouble("lng")).o).o);
            }
        }
        // total here is the number of results on this page only, so a client that pages by it sees
        // no further page; the public place search it imitates gives the count of all matches in
        // total and pages only the results.
        return new State.Obj().put("status", 0).put("message", "ok").put("total", results.length()).put("results", results).o;
    }

    /** The nearest city's name as the address of a point, with the seeded places within 3 km. */
    static JSONObject geocoder(State s, Map<String, String> p) {
        double[] bd = State.latlng(p.getOrDefault("location", ""));
        if (bd == null) return new State.Obj().put("status", 2).put("message", "location is invalid").o;
        JSONObject city = s.nearestCity(bd);
        JSONArray near = new JSONArray();
        JSONArray pois = s.arr("pois");
        String address = city.optString("cityName");
        double best = Double.MAX_VALUE;
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            double km = State.km(bd, new double[]{poi.optDouble("lat"), poi.optDouble("lng")});
            if (km > 3) continue;
            if (km < best) {
                best = km;
                address = poi.optString("address");
            }
            near.put(new State.Obj().put("name", poi.optString("name")).put("addr", poi.optString("address"))
                    .put("point", new State.Obj().put("x", poi.optDouble("lng")).put("y", poi.optDouble("lat")).o).o);
        }
        JSONObject result = new State.Obj().put("formatted_address", address)
                .put("location", new State.Obj().put("lat", bd[0]).put("lng", bd[1]).o).put("pois", near).o;
        return new State.Obj().put("status", 0).put("result", result).o;
    }

    /**
     * Stores the uploaded file (the file part of a multipart body, else the whole body) and
     * answers its path relative to the image URL: {"status":0,...,"data":{"url":"upload/N.jpg"}}.
     */
    static JSONObject upload(State s, String ctype, byte[] body) {
        byte[] file = body;
        int b = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (b >= 0) {
            byte[] boundary = ("--" + ctype.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String bnd = new String(boundary, StandardCharsets.ISO_8859_1);
            file = null;
            for (String part : text.split(java.util.regex.Pattern.quote(bnd))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                break;
            }
        }
        State.Obj reply = new State.Obj();
        if (file == null || file.length == 0) {
            return reply.put("status", 1).put("errMessage", "没有文件").put("errDetail", "没有上传文件").o;
        }
        String path = "upload/" + s.newId() + ".jpg";
        s.images.put(path, Arrays.copyOf(file, file.length));
        return reply.put("status", 0).put("errMessage", "").put("errDetail", "")
                .put("data", new State.Obj().put("url", path).o).o;
    }

    static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
