/*
 * Stand-in for the app's backend service (no registry serves it): car-wash orders ("needs") from
 * the template and time slots through price, creation and payment to the service steps, history,
 * cancelling, comments and sharing.
 */
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.State.Need;
import backend.State.Obj;
import backend.State.PayOrder;
import backend.State.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the car-wash order calls of the app from the shared in-memory State. register maps each
 * interface name to a handler; every handler reads its Req and either returns the data that the
 * reply envelope wraps or throws Fail. An order starts with template and calendar, and is priced
 * by price, which priceInfo and create both call. create reserves the coupon, red packet and card
 * and records a Need together with its PayOrder; pay, or a free order, then calls settle. The
 * service statuses 5, 10, 15 and 20 are set only by advance, which nothing in the app's own
 * interfaces calls.
 */
class OrderApi {

    static void register(Map<String, Api> m) {
        m.put("CreativeLifeGetNeedsTemplate", OrderApi::template);
        m.put("CreativeLifeSetNeedsCalendar", OrderApi::calendar);
        m.put("CreativeLifeGetOrderPriceInfo", OrderApi::priceInfo);
        m.put("CreativeLifeCreateNeeds", OrderApi::create);
        m.put("CreativeLifeGetThridpartPayUrl", OrderApi::pay);
        m.put("CreativeLifeGetMyNeedsList", OrderApi::list);
        m.put("CreativeLifeGetWaitCommentNeedsNum", OrderApi::waitNum);
        m.put("CreativeLifeDeleteNeeds", OrderApi::delete);
        m.put("CreativeLifeGetNeedsOrderStatusDetail", OrderApi::detail);
        m.put("CreativeLifeGetEmployeeLatlng", OrderApi::employeeLatlng);
        m.put("CreativeLifeNeedsHistoryRecords", OrderApi::history);
        m.put("CreativeLifeCancelOrder", OrderApi::cancel);
        m.put("CreativeLifeSaveComment", OrderApi::comment);
        m.put("CreativeLifeGetShareInfo", OrderApi::shareInfo);
    }

    static State state() {
        return BackendServer.state;
    }

    static String statusText(int status) {
        return state().seed.optJSONObject("statusText").optString(String.valueOf(status));
    }

    // ---- price ----

    static final class Price {
        double total, pay, interior, coupon, red;
        boolean card;
        State.Coupon usedCoupon;
        JSONObject product; // null for the standard wash
    }

    static boolean couponFits(State.Coupon c, String productCode, int cityId) {
        JSONObject d = c.def;
        int type = d.optInt("special_service_type");
        boolean product = type == 0 || type == 1 && ("-1".equals(productCode) || productCode.isEmpty())
                || type > 1 && d.optString("product").equals(productCode);
        return c.status == 1 && c.expires > State.now() && product
                && (cityId == 0 || State.contains(d.optJSONArray("cities"), cityId));
    }

    static Price price(User u, String productCode, String category, boolean interior, String couponPuid,
                       boolean useRed, boolean useCard, int cityId) throws Fail {
        State s = state();
        Price p = new Price();
        JSONObject st = s.seed.optJSONObject("standard");
        String cat = category.isEmpty() || !st.optJSONObject("price").has(category) ? "1" : category;
        double base;
        if (productCode.isEmpty() || "-1".equals(productCode)) {
            base = st.optJSONObject("price").optDouble(cat);
            p.total = st.optJSONObject("totalAmount").optDouble(cat);
            if (interior) p.interior = st.optDouble("interiorPrice");
        } else {
            p.product = AccountApi.product(productCode);
            if (p.product == null) throw new Fail(1, "该服务不存在");
            if (!AccountApi.started(p.product)) throw new Fail(1, "该活动不在销售时间内");
            if (AccountApi.remain(p.product) <= 0) throw new Fail(1, "该服务已售完");
            base = p.product.optDouble("payAmount");
            p.total = p.product.optDouble("totalAmount");
        }
        if (useCard) {
            if (u == null || s.cardsRemain(u, cityId) <= 0) throw new Fail(1, "没有可在本城市使用的洗车卡");
            if (p.product != null) throw new Fail(1, "该服务不能使用洗车卡");
            p.card = true;
            base = 0;
        }
        if (!couponPuid.isEmpty()) {
            for (State.Coupon c : u == null ? new ArrayList<State.Coupon>() : u.coupons) if (c.puid.equals(couponPuid)) p.usedCoupon = c;
            if (p.usedCoupon == null || !couponFits(p.usedCoupon, productCode, cityId)) throw new Fail(1, "该优惠券不能用于本次服务");
            p.coupon = Math.min(base, p.usedCoupon.def.optDouble("special_price"));
        }
        double left = base + p.interior - p.coupon;
        if (useRed && u != null) p.red = Math.min(left, s.redUsable(u));
        p.pay = Math.max(0, left - p.red);
        p.total += p.interior;
        return p;
    }

    static JSONObject accountInfo(User u) {
        State s = state();
        return new Obj().put("balance", u == null ? 0 : u.balance).put("redPackageTotalAmount", u == null ? 0 : s.redTotal(u))
                .put("redPackageUsableAmount", u == null ? 0 : s.redUsable(u)).o;
    }

    static String category(User u, String carNumber) {
        if (u != null) for (JSONObject c : u.cars) if (c.optString("car_number").equalsIgnoreCase(carNumber)) return c.optString("car_category");
        return "";
    }

    static Object priceInfo(Req r) throws Fail {
        User u = r.userOrNull();
        String category = r.s("carCategory").isEmpty() ? category(u, r.s("carNumber")) : r.s("carCategory");
        Price p = price(u, r.s("productCode"), category, "1".equals(r.s("isWashInterior")), r.s("couponPuid"),
                "1".equals(r.s("useRedPackage")), "1".equals(r.s("useConsumeCard")), r.cityId());
        return new Obj().put("prompt", p.card ? "本次使用洗车卡支付洗车费用" : "").put("promptType", p.card ? "6" : "")
                .put("payAmount", p.pay).put("totalAmount", p.total).put("redPackageAmount", State.money(p.red))
                .put("couponAmount", State.money(p.coupon)).put("accountInfo", accountInfo(u)).o;
    }

    // ---- template and time slots ----

    static JSONObject mode(String mode, String field, String title, int group, String control, String def, JSONObject extra) {
        return new Obj().put("mode", mode).put("fieldName", field).put("title", title).put("controlType", control)
                .put("dataType", "string").put("placeHolder", "").put("enable", true).put("default_value", def)
                .put("tipText", "").put("selected", false).put("group", group).put("extra", extra).o;
    }

    static JSONObject rule(boolean required, String errMsg) {
        return new Obj().put("validateRule", new Obj().put("name", "").put("rule", "").put("errMsg", errMsg)
                .put("accurate", "").put("required", required).o).o;
    }

    static JSONObject employee(String puid) {
        return state().find("employees", "employeePuid", puid);
    }

    static Object template(Req r) throws Fail {
        State s = state();
        User u = r.userOrNull();
        String productCode = r.s("productCode").isEmpty() ? "-1" : r.s("productCode");
        String carNumber = r.s("carNumber");
        int city = r.cityId();
        JSONObject c = s.city(city);
        if (c == null || c.optInt("open") != 1) throw new Fail(1, "当前城市暂未开通服务");
        Price p = price(u, productCode, category(u, carNumber), false, "", false, false, city);
        boolean standard = p.product == null;
        JSONArray modes = new JSONArray();
        String phone = r.s("phone").isEmpty() && u != null ? u.phone : r.s("phone");
        modes.put(mode("1", "phone", "手机号码", 1, "text", phone, rule(true, "请输入手机号码")));
        modes.put(mode("2", "carNumber", "车辆信息", 1, "select", carNumber, rule(true, "请选择车辆")));
        JSONObject addressExtra = rule(true, "请选择洗车地址");
        Need last = null;
        for (Need n : s.needs.values()) if (n.user == u && u != null) last = n;
        // the last order's point in one type, Baidu (mapType 1): the app files a type-2 point where it sends type 3 from
        if (last != null) new Obj(addressExtra).put("defaultData", new Obj()
                .put("latlng", State.latlng(State.toBd(State.latlng(last.latlng), last.mapType))).put("mapType", 1)
                .put("showTime", "").put("jobTime", "").o);
        modes.put(mode("3", "address", "洗车地址", 1, "select", last == null ? "" : last.address, addressExtra));
        JSONObject timeExtra = rule(true, "请选择洗车时间");
        modes.put(mode("4", "jobTime", "洗车时间", 1, "select", "", timeExtra));
        if (standard) {
            double ip = s.seed.optJSONObject("standard").optDouble("interiorPrice");
            modes.put(mode("6", "washInterior", "内饰清洁", 2, "checkbox", "0", new Obj().put("referData", new JSONArray()
                    .put(new Obj().put("id", "1").put("text", "清洗内饰").put("value", "1").put("price", State.money(ip)).o)).o));
        }
        modes.put(mode("8", "couponPuid", "优惠券", 3, "select", "", new JSONObject()));
        modes.put(mode("9", "useRedPackage", "红包", 3, "checkbox", "", new JSONObject()));
        if (standard) modes.put(mode("10", "useConsumeCard", "洗车卡", 3,
                u != null && s.cardsRemain(u, city) > 0 ? "radio" : "link", "", new JSONObject()));
        if (u == null || u.inviter.isEmpty()) modes.put(mode("7", "inviteCode", "邀请码", 4, "text", "", new JSONObject()));
        JSONArray priceData = new JSONArray();
        JSONObject cats = s.seed.optJSONObject("carCategories");
        for (String k : new String[]{"1", "2"}) {
            priceData.put(new Obj().put("id", k).put("text", cats.optString(k))
                    .put("price", State.money(s.seed.optJSONObject("standard").optJSONObject("price").optDouble(k))).o);
        }
        JSONObject info = standard ? s.seed.optJSONObject("standard") : p.product;
        Obj data = new Obj().put("modelList", modes).put("prompt", standard ? "" : p.product.optString("warm_tips"))
                .put("promptType", !standard && p.pay <= 1 ? "1" : "").put("activeNote", "")
                .put("priceInfo", new Obj().put("payAmount", p.pay).put("totalAmount", p.total).put("redPackageAmount", "0").o)
                .put("redPackageInfo", new Obj().put("usableAmount", u == null ? 0 : s.redUsable(u)).put("totalAmount", u == null ? 0 : s.redTotal(u)).o)
                .put("productInfo", new Obj().put("productCode", productCode).put("image", info.optString("image"))
                        .put("title", info.optString("title")).put("content", info.optString("content"))
                        .put("totalAmount", State.money(p.total)).put("payAmount", State.money(p.pay)).o)
                .put("priceData", priceData);
        JSONObject e = employee(r.s("employeePuid", "employee_puid"));
        if (e != null) data.put("employeeInfo", new Obj().put("name", e.optString("name"))
                .put("starLevel", e.optString("starLevel")).put("serviceNum", e.optString("serviceNum")).o);
        String[] slot = e == null ? null : freeSlot(city);
        if (slot != null) new Obj(timeExtra).put("defaultData", new Obj().put("showTime", slot[0]).put("jobTime", slot[1]).o);
        return data.o;
    }

    /** The first slot still free, preset on an order by a washer's code: {text shown, jobTime sent}. */
    static String[] freeSlot(int city) {
        JSONObject slots = state().seed.optJSONObject("slots");
        JSONArray periods = slots.optJSONArray("periods");
        Calendar cal = Calendar.getInstance();
        for (int d = 0; d < slots.optInt("days"); d++, cal.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = State.day(cal.getTimeInMillis());
            for (int i = 0; i < periods.length(); i++) {
                String p = periods.optString(i);
                if (slotStart(date, p) >= State.now() + 3600000L && booked(city, date, p) < slots.optInt("capacity")) {
                    return new String[]{date.substring(5).replace('-', '月') + "日 " + p,
                            date + " " + p.substring(0, 5) + "," + date + " " + p.substring(6) + ",3"};
                }
            }
        }
        return null;
    }

    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static int booked(int city, String date, String period) {
        int n = 0;
        for (Need x : state().needs.values()) {
            if (x.cityId == city && x.jobTime.startsWith(date + " " + period.substring(0, 5)) && x.status != 2
                    && x.status != 4 && x.status != 110 && x.status != 111) n++;
        }
        return n;
    }

    static long slotStart(String date, String period) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + period.substring(0, 5)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static Object calendar(Req r) {
        JSONObject slots = state().seed.optJSONObject("slots");
        JSONArray periods = slots.optJSONArray("periods"), days = new JSONArray();
        int city = r.cityId();
        Calendar cal = Calendar.getInstance();
        for (int d = 0; d < slots.optInt("days"); d++) {
            String date = State.day(cal.getTimeInMillis());
            JSONArray list = new JSONArray();
            for (int i = 0; i < periods.length(); i++) {
                String period = periods.optString(i);
                boolean past = slotStart(date, period) < State.now() + 3600000L;
                boolean full = booked(city, date, period) >= slots.optInt("capacity");
                list.put(new Obj().put("peroid", period).put("isFull", past || full ? 1 : 0)
                        .put("showText", past ? "已过期" : full ? "已约满" : "可预约").o);
            }
            days.put(new Obj().put("showDate", date.substring(5).replace('-', '月') + "日").put("realDate", date)
                    .put("weekName", d == 0 ? "今天" : d == 1 ? "明天" : WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1])
                    .put("peroidData", list).o);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    // ---- creating and paying ----

    static Object create(Req r) throws Fail {
        State s = state();
        User u = r.user();
        String phone = r.s("phone"), carNumber = r.s("carNumber").toUpperCase(), address = r.s("address");
        if (!phone.matches(AccountApi.PHONE)) throw new Fail(1, "手机号码格式不正确");
        if (carNumber.isEmpty()) throw new Fail(1, "请选择车辆");
        double[] point = State.latlng(r.s("latlng"));
        if (address.isEmpty() || point == null) throw new Fail(1, "请选择洗车地址");
        int mapType = r.i("mapType", 1), city = r.cityId();
        if (!s.inServiceArea(State.toBd(point, mapType))) throw new Fail(1, "该地址不在服务范围内");
        String[] job = r.s("jobTime").split(",");
        JSONArray periods = s.seed.optJSONObject("slots").optJSONArray("periods");
        String period = job.length >= 2 && job[0].length() == 16 && job[1].length() == 16
                ? job[0].substring(11) + "-" + job[1].substring(11) : "";
        boolean known = false;
        for (int i = 0; i < periods.length(); i++) known |= periods.optString(i).equals(period);
        if (!known) throw new Fail(1, "请选择洗车时间");
        String date = job[0].substring(0, 10);
        if (slotStart(date, period) < State.now() + 3600000L) throw new Fail(1, "该时段已过,请重新选择洗车时间");
        if (booked(city, date, period) >= s.seed.optJSONObject("slots").optInt("capacity")) throw new Fail(1, "该时段已约满,请选择其他时段");
        String productCode = r.s("productCode").isEmpty() ? "-1" : r.s("productCode");
        String category = r.s("carCategory").isEmpty() ? category(u, carNumber) : r.s("carCategory");
        boolean interior = "1".equals(r.s("washInterior"));
        Price p = price(u, productCode, category, interior, r.s("couponPuid"), "1".equals(r.s("useRedPackage")),
                "1".equals(r.s("useConsumeCard")), city);
        User inviter = null;
        String invite = r.s("inviteCode").toUpperCase();
        if (!invite.isEmpty() && u.inviter.isEmpty()) {
            for (User x : s.usersById.values()) if (x.inviteCode.equals(invite)) inviter = x;
            if (inviter == null) throw new Fail(1, "邀请码不存在");
            if (inviter == u) throw new Fail(1, "不能填写自己的邀请码");
        }
        if (inviter != null) {
            u.inviter = inviter.id;
            inviter.invitees.add(u);
            s.addRedPacket(inviter, s.seed.optDouble("inviteRedPacket"), "邀请好友奖励");
        }
        if (p.usedCoupon != null) p.usedCoupon.status = 3;
        u.redUsed += p.red;
        if (p.card) s.useCard(u, city, -1);
        Need n = new Need();
        n.id = s.newId();
        n.puid = "N" + n.id;
        n.orderId = "O" + n.id;
        n.user = u;
        n.productCode = productCode;
        n.businessCode = r.s("businessCode").isEmpty() ? "0" : r.s("businessCode");
        n.phone = phone;
        n.carNumber = carNumber;
        n.carCategory = category;
        n.carModelId = r.s("carModelId");
        n.carColorId = r.s("carColorId");
        for (JSONObject c : u.cars) {
            if (c.optString("car_number").equals(carNumber) && n.carModelId.isEmpty()) n.carModelId = c.optString("car_model_id");
        }
        n.address = address;
        n.content = r.s("content");
        n.latlng = r.s("latlng");
        n.mapType = mapType;
        n.jobTime = r.s("jobTime");
        n.cityId = city;
        n.inviteCode = invite;
        n.interior = interior;
        n.interiorPrice = p.interior;
        n.useCard = p.card;
        n.couponPuid = p.usedCoupon == null ? "" : p.usedCoupon.puid;
        n.couponAmount = p.coupon;
        n.redAmount = p.red;
        n.total = p.total;
        n.pay = p.pay;
        JSONObject e = employee(r.s("employeePuid", "employee_puid"));
        if (e != null) n.employee = e.optString("employeePuid");
        PayOrder o = new PayOrder();
        o.id = n.orderId;
        o.kind = "needs";
        o.ref = n.puid;
        o.user = u;
        o.amount = p.pay;
        s.payOrders.put(o.id, o);
        s.needs.put(n.puid, n);
        if (p.pay > 0) {
            n.status = 0;
        } else {
            settle(s, o, "free");
        }
        return new Obj().put("needs_id", n.id).put("needs_puid", n.puid).put("order_id", n.orderId)
                .put("amount", State.money(n.pay)).put("interval_time", "0").put("employee_latlng", "")
                .put("employee_puid", n.employee).o;
    }

    /** Applies a payment: books the order, credits a recharge or issues a count card. */
    static boolean settle(State s, PayOrder o, String payType) {
        // A notice here marks the order paid with no check of signature or amount, whereas Alipay
        // and WeChat Pay sign the payment notices they send.
        if (o == null || o.paid) return false;
        o.paid = true;
        if (!payType.isEmpty()) o.payType = payType;
        switch (o.kind) {
            case "needs": {
                Need n = s.needs.get(o.ref);
                if (n.status == 0 || n.status == 4) {
                    n.status = 1;
                    n.history.add(new Object[]{1, State.now(), null});
                }
                return true;
            }
            case "recharge": {
                JSONObject type = s.find("depositTypes", "puid", o.ref);
                s.ledger(o.user, "充值" + State.money(type.optDouble("amount")) + "元", type.optDouble("amount") + type.optDouble("bonus"));
                return true;
            }
            default:
                WalletApi.issueCard(s, o);
                return true;
        }
    }

    /** The text a pay SDK gets for a third-party payment: Alipay order info, or WeChat pay JSON. */
    static String payUrl(State s, PayOrder o, String payType, Req r) throws Fail {
        JSONObject pay = s.seed.optJSONObject("pay");
        String notify = r.base() + "/pay/notify", fee = State.money(o.amount);
        if ("alipay".equals(payType)) {
            String info = "partner=\"" + pay.optString("partner") + "\"&out_trade_no=\"" + o.id + "\"&subject=\""
                    + pay.optString("subject") + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + notify + "\"";
            return info + "&sign=\"" + State.md5(info + pay.optString("appkey")) + "\"&sign_type=\"MD5\"";
        }
        if ("weixin".equals(payType)) {
            String nonce = s.hex(8).toLowerCase(), ts = String.valueOf(State.now() / 1000);
            // The prepay id is made locally from an MD5 of the order id and nonce and is only
            // recorded in prepays for the notice handler. WeChat Pay issues a prepay id from its
            // own unified order call, and no WeChat server is reached here.
            String prepay = "wx" + State.md5(o.id + nonce).substring(0, 24);
            s.prepays.put(prepay, o.id);
            String sign = State.md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + pay.optString("partner")
                    + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + pay.optString("appkey"));
            return new Obj().put("appkey", pay.optString("appkey")).put("noncestr", nonce).put("package", "Sign=WXPay")
                    .put("partnerid", pay.optString("partner")).put("prepayid", prepay).put("timestamp", ts)
                    .put("sign", sign).put("out_trade_no", o.id).o.toString();
        }
        throw new Fail(1, "不支持的支付方式");
    }

    static Object pay(Req r) throws Fail {
        State s = state();
        User u = r.user();
        PayOrder o = s.payOrders.get(r.s("orderId"));
        if (o == null && s.needs.containsKey(r.s("orderId"))) o = s.payOrders.get(s.needs.get(r.s("orderId")).orderId);
        if (o == null || o.user != u) throw new Fail(1, "订单不存在");
        if (o.paid) throw new Fail(1, "订单已支付");
        if ("needs".equals(o.kind) && s.needs.get(o.ref).status != 0) throw new Fail(1, "订单已失效,请重新下单");
        String payType = r.s("payType"), url = "";
        if ("balance".equals(payType)) {
            if (u.balance < o.amount) throw new Fail(1, "余额不足");
            s.ledger(u, "支付洗车订单", -o.amount);
            settle(s, o, payType);
        } else {
            url = payUrl(s, o, payType, r);
            o.payType = payType;
        }
        return new Obj().put("orderId", o.id).put("payUrl", url).put("consumeAmount", State.money(o.amount)).o;
    }

    // ---- my orders ----

    static Need need(Req r, User u) throws Fail {
        Need n = state().needs.get(r.s("needsPuid", "needs_puid"));
        if (n == null || n.user != u || n.deleted) throw new Fail(1, "订单不存在");
        return n;
    }

    static String serviceName(Need n) {
        JSONObject p = AccountApi.product(n.productCode);
        return p != null ? p.optString("title") : state().seed.optJSONObject("standard").optString("title");
    }

    static String jobText(Need n) {
        String[] job = n.jobTime.split(",");
        return job[0] + "-" + job[1].substring(11);
    }

    static Object list(Req r) throws Fail {
        User u = r.user();
        List<Object> items = new ArrayList<>();
        for (Need n : state().needs.values()) {
            if (n.user != u || n.deleted) continue;
            Object[] start = null, done = null; // the wash time shown is from start (15) to done (20)
            for (Object[] h : n.history) {
                if ((Integer) h[0] == 15) start = h;
                if ((Integer) h[0] == 20) done = h;
            }
            items.add(0, new Obj().put("needs_id", n.id).put("needs_puid", n.puid).put("serviceName", serviceName(n))
                    .put("washInterior", n.interior ? "含内饰清洁" : "不含内饰清洁").put("jobTime", jobText(n)).put("address", n.address)
                    .put("car_number", n.carNumber).put("needsStatus", n.status).put("needsStatusText", statusText(n.status))
                    .put("use_time", done == null || start == null ? "" : ((Long) done[1] - (Long) start[1]) / 60000 + "分钟").o);
        }
        return new Obj().put("total", items.size()).put("needsList",
                BackendServer.array(BackendServer.page(items, r.i("pageIndex", 0), r.i("pageSize", 10)))).o;
    }

    static Object waitNum(Req r) throws Fail {
        User u = r.user();
        int comment = 0, pay = 0;
        for (Need n : state().needs.values()) {
            if (n.user != u || n.deleted) continue;
            if (n.status == 20) comment++;
            if (n.status == 0) pay++;
        }
        return new Obj().put("waitCommentNum", comment).put("waitPayNum", pay).o;
    }

    static Object delete(Req r) throws Fail {
        Need n = need(r, r.user());
        if (n.status != 2 && n.status != 4 && n.status != 20 && n.status != 111 && n.status != 210) {
            throw new Fail(1, "进行中的订单不能删除");
        }
        n.deleted = true;
        return new Obj().put("needs_puid", n.puid).o;
    }

    static String gcj(Need n) {
        double[] p = State.latlng(n.latlng);
        return State.latlng(n.mapType == 1 ? State.bdToGcj(p) : p);
    }

    static JSONObject employeeInfo(Need n) {
        JSONObject e = employee(n.employee);
        Obj o = new Obj();
        for (String k : new String[]{"employeeId", "employeePuid", "name", "phone", "starLevel", "serviceNum"}) {
            o.put(k, e == null ? "" : e.optString(k));
        }
        return o.o;
    }

    static Object detail(Req r) throws Fail {
        Need n = need(r, r.user());
        PayOrder o = state().payOrders.get(n.orderId);
        JSONArray line = new JSONArray();
        for (Object[] h : n.history) {
            line.put(new Obj().put("time", State.time((Long) h[1])).put("needsStatus", String.valueOf(h[0]))
                    .put("prompt", statusText((Integer) h[0])).o);
        }
        JSONObject p = AccountApi.product(n.productCode);
        return new Obj().put("needs_id", n.id).put("needs_puid", n.puid).put("serviceName", serviceName(n))
                .put("washInterior", n.interior ? "是" : "否").put("washInteriorPrice", n.interior ? State.money(n.interiorPrice) + "元" : "")
                .put("jobTime", jobText(n)).put("car_number", n.carNumber).put("address", n.address).put("content", n.content)
                .put("carType", state().seed.optJSONObject("carCategories").optString(n.carCategory))
                .put("prompt", n.status == 0 ? "请在" + state().seed.optInt("payMinutes") + "分钟内完成支付" : statusText(n.status))
                .put("service_time_type", "1").put("needsStatus", String.valueOf(n.status)).put("needsStatusText", statusText(n.status))
                .put("service_latlng", gcj(n)).put("serviceLatlng", gcj(n))
                .put("orderInfo", new Obj().put("order_id", n.orderId).put("pay_amount", State.money(n.pay))
                        .put("pay_status", o.paid ? "1" : "0").put("payStatusText", o.paid ? "已支付" : "待支付")
                        .put("coupons", State.money(n.couponAmount)).put("redPackage", State.money(n.redAmount)).o)
                .put("productInfo", new Obj().put("productCode", n.productCode).put("image", p == null ? "" : p.optString("image"))
                        .put("title", serviceName(n)).put("content", (p == null ? state().seed.optJSONObject("standard") : p).optString("content"))
                        .put("payAmount", State.money(n.pay)).o)
                .put("employeeInfo", employeeInfo(n)).put("statusLine", line).o;
    }

    static Object employeeLatlng(Req r) throws Fail {
        State s = state();
        JSONObject e = employee(r.s("employee_puid"));
        if (e == null) throw new Fail(1, "洗车员不存在");
        double[] at = State.latlng(e.optString("latlng"));
        int interval = 0;
        for (Need n : s.needs.values()) {
            if (!n.employee.equals(e.optString("employeePuid"))) continue;
            double[] to = State.latlng(gcj(n));
            if (n.status == 10) {
                double f = Math.min(1, (State.now() - n.travelStart) / 1000.0 / s.seed.optDouble("employeeTravelSeconds"));
                at = new double[]{at[0] + (to[0] - at[0]) * f, at[1] + (to[1] - at[1]) * f};
                interval = 10;
            } else if (n.status == 15) {
                at = to;
            }
        }
        return new Obj().put("employee_puid", e.optString("employeePuid")).put("interval_time", interval)
                .put("employee_latlng", State.latlng(at)).o;
    }

    static Object history(Req r) throws Fail {
        State s = state();
        Need n = need(r, r.user());
        JSONArray list = new JSONArray();
        for (Object[] h : n.history) {
            int st = (Integer) h[0];
            Obj ext = new Obj();
            if (st == 1) {
                JSONObject[] model = AccountApi.series(n.carModelId);
                JSONObject p = AccountApi.product(n.productCode);
                ext.put("serviceName", serviceName(n)).put("serviceDesctiption", p != null ? p.optString("content")
                                : s.seed.optJSONObject("standard").optString("content"))
                        .put("jobTime", jobText(n)).put("address", n.address).put("carNumber", n.carNumber)
                        .put("carSeries", model == null ? "" : model[0].optString("brand_name") + " " + model[1].optString("series_name"))
                        .put("washInterior", p == null ? (n.interior ? "是" : "否") : "").put("useRedPackage", State.money(n.redAmount))
                        .put("useCoupons", State.money(n.couponAmount)).put("payAmount", State.money(n.pay))
                        .put("tplType", p == null ? "1" : "2")
                        .put("remainConsumeNumber", n.useCard ? String.valueOf(s.cardsRemain(n.user, n.cityId)) : "")
                        .put("consumeCardText", n.useCard ? s.seed.optString("consumeCardText") : "");
            } else if (st == 15 || st == 16 || st == 20) {
                JSONArray images = new JSONArray();
                for (String path : h[2] == null ? new String[0] : (String[]) h[2]) images.put(r.base() + "/image/" + path);
                ext.put("doComment", st == 20 && n.status == 20 ? "1" : "0").put("imageList", images);
            } else if (st == 210) {
                JSONArray tags = new JSONArray(), titles = s.arr("commentShortTitle");
                for (int i = 0; i < titles.length(); i++) {
                    if (n.commentContent.contains(titles.optJSONObject(i).optString("title"))) tags.put(titles.optJSONObject(i).optString("title"));
                }
                ext.put("commentLevel", String.valueOf(n.commentLevel)).put("commentContent", n.commentContent).put("commentShortTitle", tags);
            }
            list.put(new Obj().put("status", String.valueOf(st)).put("statusName", statusText(st)).put("iconUrl", "")
                    .put("timeText", State.time((Long) h[1])).put("title", statusText(st)).put("extensionField", ext.o).o);
        }
        JSONArray levels = new JSONArray(), aspects = s.arr("commentLevelList");
        for (int i = 0; i < aspects.length(); i++) levels.put(Obj.copyOf(aspects.optJSONObject(i)).put("star_num", 5).o);
        return new Obj().put("customerServicePhone", s.seed.optString("customerServicePhone"))
                .put("canCancel", n.status == 0 || n.status == 1 || n.status == 5 ? "1" : "0")
                .put("employeeInfo", n.employee.isEmpty() ? JSONObject.NULL : employeeInfo(n)) // no washer card before one is assigned
                .put("cancelReason", s.arr("cancelReasons")).put("commentShortTitle", s.arr("commentShortTitle"))
                .put("commentLevelList", levels).put("historyList", list).o;
    }

    static Object cancel(Req r) throws Fail {
        State s = state();
        User u = r.user();
        Need n = need(r, u);
        if (n.status != 0 && n.status != 1 && n.status != 5) throw new Fail(1, "洗车员已出发,订单不能取消");
        if (!r.s("reason_id").isEmpty() && s.find("cancelReasons", "id", r.s("reason_id")) == null) throw new Fail(1, "请选择取消原因");
        PayOrder o = s.payOrders.get(n.orderId);
        for (State.Coupon c : u.coupons) if (c.puid.equals(n.couponPuid)) c.status = 1;
        u.redUsed -= n.redAmount;
        if (n.useCard) s.useCard(u, n.cityId, 1);
        String tips = "订单已取消";
        if (o.paid && n.pay > 0 && "balance".equals(o.payType)) {
            s.ledger(u, "订单取消退款", n.pay);
            n.status = 111;
            tips = "订单已取消," + State.money(n.pay) + "元已退回余额";
        } else if (o.paid && n.pay > 0) {
            n.status = 110;
            tips = "订单已取消,退款将原路退回";
        } else {
            n.status = 2;
        }
        n.history.add(new Object[]{n.status, State.now(), null});
        return new Obj().put("needs_puid", n.puid).put("show_tips", tips).o;
    }

    static Object comment(Req r) throws Fail {
        State s = state();
        Need n = need(r, r.user());
        if (n.status != 20) throw new Fail(1, "该订单当前不能评价");
        int level = r.i("comment_level", 0);
        if (level < 1 || level > 5) throw new Fail(1, "请选择评分");
        String content = r.s("comment_content");
        JSONArray words = s.arr("sensitiveWords");
        for (int i = 0; i < words.length(); i++) if (content.contains(words.optString(i))) throw new Fail(1, "评价内容含有敏感词汇,请修改后提交");
        n.commentLevel = level;
        n.commentContent = content;
        n.status = 210;
        n.history.add(new Object[]{210, State.now(), null});
        return new Obj().put("ac_text", "感谢您的评价").put("comm_id", s.newId()).o;
    }

    static Object shareInfo(Req r) throws Fail {
        State s = state();
        String type = r.s("shareType");
        JSONObject t = s.seed.optJSONObject("share").optJSONObject(type);
        if (t == null) throw new Fail(1, "不支持的分享类型");
        String content = t.optString("content"), link = r.base() + t.optString("link");
        if ("1".equals(type)) {
            Need n = s.needs.get(r.s("needsPuid"));
            if (n == null) throw new Fail(1, "订单不存在");
            content = content.replace("{service}", serviceName(n)).replace("{price}", State.money(n.pay));
            link += "?id=" + n.puid;
        } else if ("3".equals(type)) {
            link += "?activeId=" + r.s("activeId");
        }
        JSONObject item = new Obj().put("showIcon", r.image(t.optString("image"))).put("showTitle", t.optString("title"))
                .put("image", r.image(t.optString("image")))
                .put("linkUrl", link).put("title", t.optString("title")).put("content", content).o;
        return new Obj().put("shareType", 1).put("shareData", new JSONArray().put(item))
                .copy(item, "image", "linkUrl", "title", "content").o;
    }

    /** One service step: 1 -> 5 (washer assigned), 5 -> 10 (sets out), 10 -> 15 (washing), 15 -> 20 (done); 110 -> 111. */
    static boolean advance(State s, Need n, String... photos) {
        if (n == null) return false;
        long now = State.now();
        switch (n.status) {
            case 1: {
                if (n.employee.isEmpty()) {
                    JSONArray all = s.arr("employees");
                    int best = Integer.MAX_VALUE;
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject e = all.optJSONObject(i);
                        if (e.optInt("city_id") != n.cityId) continue;
                        int busy = 0;
                        for (Need x : s.needs.values()) if (x.employee.equals(e.optString("employeePuid")) && x.status >= 5 && x.status < 20) busy++;
                        if (busy < best) {
                            best = busy;
                            n.employee = e.optString("employeePuid");
                        }
                    }
                    if (n.employee.isEmpty()) return false;
                }
                n.status = 5;
                break; // the assignment is a step of the timeline too
            }
            case 5:
                n.status = 10;
                n.travelStart = now;
                break;
            case 10:
                n.status = 15;
                break;
            case 15: {
                n.status = 20;
                JSONObject e = employee(n.employee);
                new Obj(e).put("serviceNum", e.optInt("serviceNum") + 1);
                break;
            }
            case 110:
                n.status = 111;
                break;
            default:
                return false;
        }
        n.history.add(new Object[]{n.status, now, n.status == 15 || n.status == 20 ? photos : null});
        return true;
    }
}
