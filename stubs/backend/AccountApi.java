/*
 * Stand-in for the app's backend service (no registry serves it): device ids, SMS login, version
 * check, cities and service area, home content and catalogue, cars, addresses and the profile.
 */
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Flat;
import backend.BackendServer.Req;
import backend.State.Obj;
import backend.State.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps interface names to handler methods. Each handler reads the request through Req, reads or
 * changes the shared in-memory State reached through BackendServer.state, and returns JSON data or
 * a Flat reply, or throws Fail for an error reply. Login takes two calls in order. phoneAuth
 * stores a four-digit code per phone together with the time it was made. login then checks that
 * code against the seed's smsCodeMinutes, removes it so it works only once, creates the user on
 * first login, and replaces any earlier session token. Car, address and profile calls find their
 * user from the Token header through Req.user, which fails with status -2 when there is no live
 * session.
 */
class AccountApi {
    static final String PHONE = "^1\\d{10}$";

    static void register(Map<String, Api> m) {
        m.put("userRegister", AccountApi::userRegister);
        m.put("UserPhoneAuth", AccountApi::phoneAuth);
        m.put("userLogin", AccountApi::login);
        m.put("CheckVersion", AccountApi::checkVersion);
        m.put("SearchCityByLocation", AccountApi::searchCity);
        m.put("CreativeLifeGetOpenCityList", AccountApi::openCities);
        m.put("CreativeLifeCheckLatlngIsServiceArea", AccountApi::serviceArea);
        m.put("CreativeLifeCityDocketDefine", r -> new Obj().put("list", new JSONArray()
                .put(city(r).optString("city_name") + state().seed.optString("serviceTip"))).o);
        m.put("CreativeLifeCategoryIndex", AccountApi::categoryIndex);
        m.put("CreativeLifeCarwashIndex", AccountApi::weather);
        m.put("CreativeLifeGetSalesPromotionList", AccountApi::promotionList);
        m.put("CreativeLifeGetSalesPromotionDetail", AccountApi::promotionDetail);
        m.put("CreativeLifeGetBusinessPromotionList", AccountApi::businessPromotions);
        m.put("CreativeLifeGetBusinessIntroduction", r -> new Obj().put("list", state().arr("businessIntroduction")).o);
        m.put("CreativeLifeOperationHelp", AccountApi::help);
        m.put("GetOperationNotice", AccountApi::notices);
        m.put("CreativeLifeCheckVersion", r -> new JSONArray().put(new Obj()
                .put("version", state().seed.optJSONObject("version").optString("carDataVersion")).o));
        m.put("CreativeLifeGetCars", AccountApi::cars);
        m.put("CreativeLifeAllCarsColor", r -> state().arr("colors"));
        m.put("CreativeLifeCreateNewCar", AccountApi::saveCar);
        m.put("CreativeLifeUpdateCarInfo", AccountApi::saveCar);
        m.put("CreativeLifeGetCarsList", AccountApi::carList);
        m.put("CreativeLifeUserAddress", AccountApi::address);
        m.put("CreativeLifeUserCenter", AccountApi::userCenter);
    }

    static State state() {
        return BackendServer.state;
    }

    static JSONObject city(Req r) {
        JSONObject c = state().city(r.cityId());
        return c != null ? c : state().city(12);
    }

    // ---- device and login ----

    static Object userRegister(Req r) {
        State s = state();
        String id = s.hex(16);
        s.devices.add(id);
        return new Flat(new Obj().put("userid", id).put("anonymousLoginId", String.valueOf(s.devices.size())).o);
    }

    static Object phoneAuth(Req r) throws Fail {
        State s = state();
        String phone = r.s("phone");
        if (!"GetCode".equals(r.s("method"))) throw new Fail(1, "不支持的操作");
        if (!phone.matches(PHONE)) throw new Fail(1, "请输入正确的手机号");
        String code = String.format("%04d", s.random.nextInt(10000));
        s.smsCodes.put(phone, new String[]{code, String.valueOf(State.now())});
        // No SMS is sent here, unlike a phone verification service: the code is only printed to
        // standard output, and a test reads it back through BackendServer.smsCode.
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return new Flat(new Obj().put("phone", phone).o);
    }

    static Object login(Req r) throws Fail {
        State s = state();
        String phone = r.s("phone"), code = r.s("code");
        if (!phone.matches(PHONE)) throw new Fail(1, "请输入正确的手机号");
        if (code.isEmpty()) throw new Fail(1, "请输入验证码");
        String[] sent = s.smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code)) throw new Fail(1, "验证码错误");
        if (State.now() - Long.parseLong(sent[1]) > s.seed.optLong("smsCodeMinutes") * 60000L) {
            throw new Fail(1, "验证码已过期,请重新获取");
        }
        s.smsCodes.remove(phone);
        User u = s.usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = s.newId();
            u.phone = phone;
            u.inviteCode = "Y" + u.id;
            u.cityId = String.valueOf(r.cityId());
            s.usersByPhone.put(phone, u);
            s.usersById.put(u.id, u);
        }
        if (u.token != null) s.sessions.remove(u.token);
        u.token = s.hex(16).toLowerCase();
        s.sessions.put(u.token, u);
        return new Flat(new Obj().put("LoginId", u.id).put("LoginName", u.name.isEmpty() ? State.maskPhone(phone) : u.name)
                .put("IsPhone", phone).put("wapSessionId", "").put("Credit", "0").put("token", u.token).o);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = OtherHosts.parse(i < x.length ? x[i] : "0", 0) - OtherHosts.parse(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static Object checkVersion(Req r) {
        JSONObject v = state().seed.optJSONObject("version");
        String client = r.header("versionId");
        int status = client.isEmpty() || compareVersions(client, v.optString("latest")) >= 0 ? 0
                : compareVersions(client, v.optString("minimum")) < 0 ? 2 : 1;
        return new Flat(new Obj().put("Status", status).put("Url", r.base() + v.optString("url"))
                .put("Version", v.optString("latest")).put("Description", v.optString("description"))
                .put("PackageSize", v.optString("size")).put("UpgradeDays", v.optString("upgradeDays"))
                .put("MessagePhone", v.optString("messagePhone")).put("ClientLogCount", "0")
                .put("EnableMap", true).put("EnableLatlng", true).put("anonymousUserId", state().devices.size())
                .put("capichaUrl", "").put("expressQueryUrl", "").put("serverTime", String.valueOf(State.now() / 1000))
                .put("AgencyFlg", 0).o);
    }

    // ---- cities and service area ----

    static Object searchCity(Req r) throws Fail {
        double[] bd = State.latlng(r.s("coordinate"));
        if (bd == null) throw new Fail(1, "坐标格式不正确");
        JSONObject c = state().nearestCity(bd);
        JSONObject geo = OtherHosts.geocoder(state(), Map.of("location", r.s("coordinate"))).optJSONObject("result");
        return new Flat(new Obj().put("cityId", c.optInt("city_id")).put("latlng", State.latlng(bd))
                .put("cityName", c.optString("cityName")).put("currentLocation", geo.optString("formatted_address"))
                .put("shortName", c.optString("city_name")).o);
    }

    static Object openCities(Req r) throws JSONException {
        TreeMap<String, JSONArray> groups = new TreeMap<>();
        JSONArray cities = state().arr("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (c.optInt("open") != 1) continue;
            groups.computeIfAbsent(c.optString("letter"), k -> new JSONArray()).put(new Obj()
                    .copy(c, "id", "city_id", "city_name", "city_domain", "city_pinyin").put("status", 1)
                    .put("created_time", state().born / 1000).o);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            list.put(new Obj().put("firstLetter", g.getKey()).put("groupList", g.getValue()).o);
        }
        return new Obj().put("cityList", list).o;
    }

    static Object serviceArea(Req r) throws Fail {
        double[] p = State.latlng(r.s("latlng"));
        if (p == null) throw new Fail(1, "坐标格式不正确");
        int mapType = r.i("mapType", 1);
        double[] bd = State.toBd(p, mapType);
        return new Obj().put("isServiceArea", state().inServiceArea(bd) ? "1" : "0")
                .put("gdLatlng", State.latlng(mapType == 1 ? State.bdToGcj(p) : p)).put("bdLatlng", State.latlng(bd)).o;
    }

    // ---- content ----

    static Object categoryIndex(Req r) {
        JSONArray ads = state().seed.optJSONObject("ads").optJSONArray(r.s("position"));
        JSONArray items = new JSONArray();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            items.put(Obj.copyOf(ad).put("sequence", String.valueOf(i + 1)).put("position", r.s("position"))
                    .put("image", r.image(ad.optString("image"))).put("image_title", ad.optString("title")).o);
        }
        return new Obj().put("AdItem", items).put("IndexInfo", new JSONArray()).o;
    }

    static Object weather(Req r) {
        JSONArray days = state().seed.optJSONObject("weather").optJSONArray(String.valueOf(r.i("city", 12)));
        int limit = r.i("limit", 99);
        String[] names = {"今天", "明天", "后天"};
        JSONArray list = new JSONArray();
        for (int i = 0; days != null && i < Math.min(limit, days.length()); i++) {
            list.put(Obj.copyOf(days.optJSONObject(i)).put("day_type", names[Math.min(i, 2)]).o);
        }
        return list;
    }

    static JSONObject product(String code) {
        return state().find("products", "productCode", code);
    }

    static int remain(JSONObject p) {
        int sold = 0;
        for (State.Need n : state().needs.values()) {
            if (p.optString("productCode").equals(n.productCode) && n.status != 2 && n.status != 4 && n.status != 111) sold++;
        }
        return Math.max(0, p.optInt("stock") - sold);
    }

    static long startMillis(JSONObject p) {
        return state().born + p.optLong("startDays") * 86400000L;
    }

    static long endMillis(JSONObject p) {
        return state().born + p.optLong("endDays") * 86400000L;
    }

    static boolean started(JSONObject p) {
        long now = State.now();
        return now >= startMillis(p) && now < endMillis(p);
    }

    /** A sale item as the list parsers read it (all values as text). */
    static JSONObject promo(JSONObject p) {
        long now = State.now();
        return new Obj().put("id", p.optString("productCode")).copy(p, "productCode", "image", "title", "content", "icon", "businessCode")
                .put("totalAmount", State.money(p.optDouble("totalAmount"))).put("payAmount", State.money(p.optDouble("payAmount")))
                .put("remainNum", String.valueOf(remain(p))).put("isStarted", started(p) ? "1" : "0")
                .put("startTime", State.time(startMillis(p))).put("endTime", State.time(endMillis(p)))
                .put("diffTime", String.valueOf(Math.max(0, (startMillis(p) - now) / 1000))).o;
    }

    /** The standard wash as a sale item ("-1", which the all=1 list offers first). */
    static JSONObject standard() {
        JSONObject st = state().seed.optJSONObject("standard");
        return new Obj().put("id", "-1").put("productCode", "-1").copy(st, "title", "content").put("image", "").put("icon", "")
                .put("totalAmount", State.money(st.optJSONObject("totalAmount").optDouble("1")))
                .put("payAmount", State.money(st.optJSONObject("price").optDouble("1"))).put("remainNum", "")
                .put("isStarted", "1").put("startTime", "").put("endTime", "").put("diffTime", "0").o;
    }

    static Object promotionList(Req r) {
        JSONArray list = new JSONArray();
        boolean home = "index".equals(r.s("from")), all = "1".equals(r.s("all"));
        if (all) list.put(standard());
        JSONArray products = state().arr("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (!"0".equals(p.optString("businessCode")) || home && !started(p)) continue;
            list.put(promo(p));
        }
        return new Obj().put("total_list_num", list.length()).put("list", list).o;
    }

    static Object promotionDetail(Req r) throws Fail {
        boolean standard = "-1".equals(r.s("productCode"));
        JSONObject p = standard ? state().seed.optJSONObject("standard") : product(r.s("productCode"));
        if (p == null || !standard && !r.s("businessCode").isEmpty() && !r.s("businessCode").equals(p.optString("businessCode"))) {
            throw new Fail(1, "该活动不存在");
        }
        JSONObject item = standard ? standard() : promo(p);
        return new Obj().copy(item, "productCode", "image", "title", "content", "totalAmount", "payAmount", "startTime", "endTime")
                .put("remainNum", standard ? -1 : remain(p)) // -1: the standard wash has no stock
                .put("isStarted", standard || started(p) ? 1 : 0)
                .put("diffTome", Long.parseLong(item.optString("diffTime"))).put("title_images", new JSONArray())
                .put("detail_images", new JSONArray()).put("warm_tips", p.optString("warm_tips")).o;
    }

    static Object businessPromotions(Req r) throws Fail {
        String code = r.s("businessCode");
        JSONObject biz = state().find("businesses", "businessCode", code);
        List<Object> items = new ArrayList<>();
        JSONArray products = state().arr("products");
        for (int i = 0; biz != null && i < products.length(); i++) {
            if (code.equals(products.optJSONObject(i).optString("businessCode"))) items.add(promo(products.optJSONObject(i)));
        }
        JSONObject data = new Obj().put("total", items.size())
                .put("list", BackendServer.array(BackendServer.page(items, r.i("pageIndex", 0), r.i("pageSize", 20))))
                .put("business_info", biz == null ? new JSONObject() : new Obj().copy(biz, "business_name", "address", "tips").o).o;
        if (biz == null) throw new Fail(1, "合作码不存在,请确认后重新输入", data);
        return data;
    }

    static Object help(Req r) throws Fail {
        JSONObject h = state().seed.optJSONObject("help").optJSONObject(r.s("category"));
        if (h == null) throw new Fail(1, "没有该类帮助");
        return h;
    }

    static Object notices(Req r) {
        JSONArray all = state().arr("notices"), list = new JSONArray();
        int city = r.i("city_id", 12);
        long now = State.now() / 1000;
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.optJSONObject(i);
            if (n.optInt("city_id") != 0 && n.optInt("city_id") != city || n.optLong("end_time") < now) continue;
            // as a push service does, each notice goes to a device (the userId header) once
            if (!state().noticesSent.add(r.header("userId") + ":" + n.optString("id"))) continue;
            JSONObject ext = new Obj().put("aid", n.optString("aid")).put("title", n.optString("title")).o;
            list.put(new Obj().copy(n, "id", "title", "content", "type").put("operation_info", new Obj()
                    .put("id", n.optString("id")).put("adverid", n.optString("id")).put("img_url", "").put("jump_url", "")
                    .put("jump_data", ext).put("begin_time", n.optString("begin_time")).put("end_time", n.optString("end_time"))
                    .put("open_mode", "1").o).o);
        }
        return list;
    }

    // ---- cars ----

    static Object cars(Req r) {
        JSONObject data = new JSONObject();
        JSONArray brands = state().arr("brands");
        for (int i = 0; i < brands.length(); i++) {
            JSONObject b = brands.optJSONObject(i), series = new JSONObject();
            JSONArray list = b.optJSONArray("series");
            for (int j = 0; j < list.length(); j++) {
                JSONObject x = list.optJSONObject(j);
                new Obj(series).put(x.optString("series_id"), new Obj().copy(x, "series_id", "series_name", "series_first_char", "auto_type").put("status", "1").o);
            }
            new Obj(data).put(b.optString("brand_id"), new Obj().copy(b, "brand_id", "brand_name", "brand_first_char").put("seriesList", series).o);
        }
        return data;
    }

    /** {brand, series} of a series id, or null. */
    static JSONObject[] series(String seriesId) {
        JSONArray brands = state().arr("brands");
        for (int i = 0; i < brands.length(); i++) {
            JSONArray list = brands.optJSONObject(i).optJSONArray("series");
            for (int j = 0; j < list.length(); j++) {
                if (list.optJSONObject(j).optString("series_id").equals(seriesId)) return new JSONObject[]{brands.optJSONObject(i), list.optJSONObject(j)};
            }
        }
        return null;
    }

    static Object saveCar(Req r) throws Fail {
        State s = state();
        User u = r.user();
        String number = r.s("car_number").toUpperCase();
        JSONObject[] model = series(r.s("car_model_id"));
        JSONObject color = s.find("colors", "car_color_id", r.s("car_color_id"));
        if (!number.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}$")) throw new Fail(1, "车牌号格式不正确");
        if (model == null) throw new Fail(1, "请选择车型");
        if (color == null) throw new Fail(1, "请选择车身颜色");
        boolean update = "CreativeLifeUpdateCarInfo".equals(r.iface);
        JSONObject car = null;
        for (JSONObject c : u.cars) {
            if (update ? c.optString("id").equals(r.s("car_id")) : c.optString("car_number").equals(number)) car = c;
        }
        if (update && car == null) throw new Fail(1, "车辆不存在");
        if (!update && car != null) throw new Fail(1, "该车牌已添加");
        if (!update && u.cars.size() >= s.seed.optInt("maxCars")) throw new Fail(1, "最多添加" + s.seed.optInt("maxCars") + "辆车");
        if (car == null) {
            car = new Obj().put("id", s.newId()).put("user_id", u.id).put("created_time", State.time(State.now())).o;
            u.cars.add(car);
        }
        String img = r.s("car_img_url");
        new Obj(car).put("car_brand_name", model[0].optString("brand_name")).put("car_model_name", model[1].optString("series_name"))
                .put("car_color_name", color.optString("name")).put("car_number", number)
                .put("car_model_id", model[1].optString("series_id")).put("car_color_id", color.optString("car_color_id"))
                .put("car_category", model[1].optString("auto_type"));
        if (!img.isEmpty() || !update) new Obj(car).put("car_img_url", img);
        return new Obj().put("id", car.optString("id")).o;
    }

    static Object carList(Req r) throws Fail {
        User u = r.user();
        JSONArray list = new JSONArray();
        for (JSONObject c : u.cars) {
            String img = c.optString("car_img_url");
            list.put(Obj.copyOf(c).put("car_img_whole_url", img.isEmpty() ? "" : r.base() + "/image/" + img).o);
        }
        return new Obj().put("max_cars", state().seed.optString("maxCars")).put("list", list).o;
    }

    // ---- addresses and profile ----

    static Object address(Req r) throws Fail {
        State s = state();
        User u = r.user();
        if ("get".equals(r.s("act"))) return BackendServer.array(u.addresses);
        if (!"set".equals(r.s("act"))) throw new Fail(1, "不支持的操作");
        if (State.latlng(r.s("latlng")) == null) throw new Fail(1, "请选择地址位置");
        if (r.s("address_name").isEmpty() && r.s("address").isEmpty()) throw new Fail(1, "请填写地址");
        JSONObject a = null;
        String now = State.time(State.now());
        if (!r.s("id").isEmpty() && !"0".equals(r.s("id"))) {
            for (JSONObject x : u.addresses) if (x.optString("id").equals(r.s("id"))) a = x;
            if (a == null) throw new Fail(1, "地址不存在");
        } else {
            a = new Obj().put("id", s.newId()).put("user_id", u.id).put("create_time", now).o;
            u.addresses.add(0, a);
        }
        new Obj(a).put("address_type", r.s("address_type").isEmpty() ? "3" : r.s("address_type")).put("address", r.s("address"))
                .put("address_remark", r.s("address_remark")).put("address_name", r.s("address_name"))
                .put("modify_time", now).put("latlng", r.s("latlng"));
        return a.optString("id");
    }

    static Object userCenter(Req r) throws Fail {
        State s = state();
        User u = r.user();
        switch (r.s("act")) {
            case "getUserAccount": {
                int coupons = 0;
                for (State.Coupon c : u.coupons) if (c.status == 1 && c.expires > State.now()) coupons++;
                return new Obj().put("balance", State.money(u.balance)).put("redPacket", State.money(s.redUsable(u)))
                        .put("coupon", String.valueOf(coupons)).put("consumeCard", String.valueOf(s.cardsRemain(u, 0))).o;
            }
            case "getUserInfo":
                return new Obj().put("id", u.id).put("user_id", u.id).put("customer_id", r.header("customerId")).put("business_type", 0)
                        .put("city_id", u.cityId).put("name", u.name).put("sex", u.sex).put("phone", u.phone).put("logo_photo", u.logo)
                        .put("created_time", State.time(u.created)).put("last_modify_time", State.time(State.now()))
                        .put("source_type", 1).put("source_version", r.header("versionId")).put("source_desc", r.header("model"))
                        .put("source_imei", r.header("imei")).put("agency", r.header("agency")).put("listing_status", 1).o;
            case "saveBasicInfo":
                if (r.s("name").length() > 20) throw new Fail(1, "姓名不能超过20个字");
                u.name = r.s("name");
                if (!r.s("sex").isEmpty()) u.sex = "1".equals(r.s("sex")) ? 1 : 0;
                if (!r.s("logo_photo").isEmpty()) u.logo = r.s("logo_photo");
                return true;
            default:
                throw new Fail(1, "不支持的操作");
        }
    }
}
