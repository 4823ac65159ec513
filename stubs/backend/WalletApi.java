/*
 * Stand-in for the app's backend service (no registry serves it): coupons and redeem codes, red
 * packets, balance and its ledger, count cards, tasks, awards and invites.
 */
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.State.Card;
import backend.State.Coupon;
import backend.State.Obj;
import backend.State.PayOrder;
import backend.State.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class WalletApi {

    static void register(Map<String, Api> m) {
        m.put("CreativeLifeSpecialList", WalletApi::coupons);
        m.put("CreativeLifeExchangeSpecialNew", WalletApi::redeem);
        m.put("CreativeLifeRedPackageList", WalletApi::redPackets);
        m.put("CreativeLifeGetDepositType", r -> new Obj().put("balance", State.money(r.user().balance))
                .put("prompt", state().seed.optString("depositPrompt")).put("typeList", state().arr("depositTypes")).o);
        m.put("CreativeLifeRechargeBalance", WalletApi::recharge);
        m.put("CreativeLifeBalanceAccountDetail", r -> {
            User u = r.user();
            return new Obj().put("total_balance", State.money(u.balance)).put("total_list_num", u.ledger.size())
                    .put("list", page(r, u.ledger)).o;
        });
        m.put("CreativeLifeConsumeCardsList", WalletApi::cardsForSale);
        m.put("CreativeLifeBuyCards", WalletApi::buyCard);
        m.put("CreativeLifeConsumeMyCardsList", WalletApi::myCards);
        m.put("CreativeLifeGetConsumeCardDetail", r -> {
            User u = r.user();
            return new Obj().put("card_remain_number", String.valueOf(state().cardsRemain(u, 0)))
                    .put("current_city_remain_number", String.valueOf(state().cardsRemain(u, r.cityId())))
                    .put("total_list_num", u.cardLog.size()).put("list", page(r, u.cardLog)).o;
        });
        m.put("CreativeLifeGetMyTaskList", WalletApi::tasks);
        m.put("CreativeLifeNewTaskRemind", WalletApi::taskRemind);
        m.put("CreativeLifeReceiveAward", WalletApi::receiveAward);
        m.put("CreativeLifeVirtualAwardRecharge", WalletApi::rechargeAward);
        m.put("CreativeLifeShareTask", WalletApi::shareTask);
        m.put("CreativeLifeGetMyAwardList", r -> {
            List<JSONObject> awards = new ArrayList<>(r.user().awards.values());
            return new Obj().put("total_count", awards.size()).put("award_list", page(r, awards)).o;
        });
        m.put("CreativeLifeGetMyInviteCode", r -> new Obj().put("invite_code", r.user().inviteCode)
                .put("share_message", shareText("task", r.user())).o);
        m.put("CreativeLifeGetInviteRecords", WalletApi::inviteRecords);
    }

    static State state() {
        return BackendServer.state;
    }

    static JSONArray page(Req r, List<?> items) {
        return BackendServer.array(BackendServer.page(items, r.i("page_index", r.i("pageIndex", 0)),
                r.i("page_size", r.i("pageSize", 10))));
    }

    // ---- coupons ----

    static JSONObject coupon(Coupon c, boolean canUse) {
        boolean expired = c.status == 1 && c.expires <= State.now();
        int status = expired ? 4 : c.status;
        return new Obj().put("special_puid", c.puid).put("special_price", State.money(c.def.optDouble("special_price")))
                .copy(c.def, "special_name", "special_summary", "activity_name")
                .put("expires_time_text", "有效期至" + State.day(c.expires)).put("special_status", String.valueOf(status))
                .put("special_status_text", status == 1 ? "未使用" : status == 3 ? "已使用" : "已过期")
                .put("special_service_type", c.def.optString("special_service_type")).put("can_use", canUse ? "1" : "0")
                .put("city_names", state().cityNames(c.def.optJSONArray("cities"))).o;
    }

    static boolean usable(Coupon c) {
        return c.status == 1 && c.expires > State.now();
    }

    static Object coupons(Req r) throws Fail {
        User u = r.user();
        String product = r.s("tc_product_code");
        List<JSONObject> yes = new ArrayList<>(), no = new ArrayList<>();
        for (Coupon c : u.coupons) {
            boolean can = product.isEmpty() ? usable(c) : OrderApi.couponFits(c, product, r.cityId());
            (can ? yes : no).add(coupon(c, can));
        }
        int total = 0;
        for (Coupon c : u.coupons) if (usable(c)) total++;
        yes.addAll(no);
        return new Obj().put("total_special", total).put("total_list_num", yes.size()).put("list", BackendServer.array(yes)).o;
    }

    static Object redeem(Req r) throws Fail {
        State s = state();
        User u = r.user();
        String code = r.s("special_code").toUpperCase();
        if (code.isEmpty()) throw new Fail(1, "请输入兑换码");
        JSONObject def = s.find("couponCodes", "code", code);
        if (def == null) throw new Fail(1, "兑换码无效,请确认后重新输入");
        if (s.usedCodes.containsKey(code + ":" + u.id)) throw new Fail(1, "您已兑换过该兑换码");
        s.usedCodes.put(code + ":" + u.id, u.id);
        Coupon c = s.addCoupon(u, def);
        int total = 0;
        for (Coupon x : u.coupons) if (usable(x)) total++;
        return new Obj().put("total_special", String.valueOf(total)).put("special", coupon(c, true)).o;
    }

    // ---- red packets and balance ----

    static Object redPackets(Req r) throws Fail {
        State s = state();
        User u = r.user();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : u.redPackets) {
            items.add(new Obj().put("price", p.optDouble("price")).put("price_text", State.money(p.optDouble("price")) + "元")
                    .put("title", p.optString("title")).put("expires_time_text", "有效期至" + State.day(p.optLong("expires")))
                    .put("record_time_text", State.time(p.optLong("recorded"))).o);
        }
        double usable = s.redUsable(u);
        return new Obj().put("total_balance", usable).put("total_balance_text", State.money(usable) + "元")
                .put("total_list_num", items.size()).put("list", page(r, items)).o;
    }

    static Object recharge(Req r) throws Fail {
        State s = state();
        User u = r.user();
        if ("2".equals(r.s("way"))) {
            String code = r.s("cardCode").toUpperCase();
            JSONObject card = s.find("giftCards", "code", code);
            if (card == null) throw new Fail(1, "输入兑换码有误");
            if (s.usedCodes.containsKey(code)) throw new Fail(1, "该兑换码已被使用");
            s.usedCodes.put(code, u.id);
            s.ledger(u, "礼品卡充值", card.optDouble("amount"));
            String amount = State.money(card.optDouble("amount"));
            return new Obj().put("payUrl", "").put("orderId", "").put("directAmount", amount).put("totalAmount", amount).o;
        }
        JSONObject type = s.find("depositTypes", "puid", r.s("puid"));
        if (type == null) throw new Fail(1, "请选择充值金额");
        PayOrder o = order(s, u, "recharge", type.optString("puid"), type.optDouble("amount"));
        String url = OrderApi.payUrl(s, o, r.s("payType"), r);
        o.payType = r.s("payType");
        return new Obj().put("payUrl", url).put("orderId", o.id).put("directAmount", State.money(o.amount))
                .put("totalAmount", State.money(o.amount + type.optDouble("bonus"))).o;
    }

    static PayOrder order(State s, User u, String kind, String ref, double amount) {
        PayOrder o = new PayOrder();
        o.id = "R" + s.newId();
        o.kind = kind;
        o.ref = ref;
        o.user = u;
        o.amount = amount;
        s.payOrders.put(o.id, o);
        return o;
    }

    // ---- count cards ----

    static JSONArray cityNames(JSONArray ids) {
        JSONArray names = new JSONArray();
        for (String n : state().cityNames(ids).split(",")) if (!n.isEmpty()) names.put(n);
        return names;
    }

    static Object cardsForSale(Req r) {
        State s = state();
        User u = r.userOrNull();
        JSONArray all = s.arr("countCards"), list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            list.put(new Obj().put("puid", c.optString("puid")).put("consume_number", c.optString("consume_number"))
                    .put("present_consume_number", c.optString("present_consume_number"))
                    .put("effective_month", c.optString("effective_month")).put("price", State.money(c.optDouble("price")))
                    .put("city_names", cityNames(c.optJSONArray("cities"))).o);
        }
        return new Obj().put("card_remain_number", u == null ? "0" : String.valueOf(s.cardsRemain(u, 0)))
                .put("current_city_remain_number", u == null ? "0" : String.valueOf(s.cardsRemain(u, r.cityId())))
                .put("list", list).o;
    }

    static long cardExpiry(JSONObject def) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, def.optInt("effective_month"));
        return cal.getTimeInMillis();
    }

    static User inviter(State s, User u, String code) throws Fail {
        if (code.isEmpty() || !u.inviter.isEmpty()) return null;
        for (User x : s.usersById.values()) {
            if (x.inviteCode.equalsIgnoreCase(code)) {
                if (x == u) throw new Fail(1, "不能填写自己的邀请码");
                return x;
            }
        }
        throw new Fail(1, "邀请码不存在");
    }

    static Object buyCard(Req r) throws Fail {
        State s = state();
        User u = r.user();
        JSONObject def = s.find("countCards", "puid", r.s("consume_card_puid"));
        if (def == null) throw new Fail(1, "请选择洗车卡");
        inviter(s, u, r.s("inviteCode"));
        PayOrder o = order(s, u, "card", def.optString("puid"), def.optDouble("price"));
        o.invite = r.s("inviteCode");
        String url = OrderApi.payUrl(s, o, r.s("payType"), r);
        o.payType = r.s("payType");
        String expires = State.day(cardExpiry(def));
        return new Obj().put("orderId", o.id).put("payUrl", url).put("totalAmount", State.money(o.amount))
                .put("popText", "购买成功,获得{{consumeNumber}}次洗车,赠送{{presentConsumeNumber}}次")
                .put("consumeNumber", def.optString("consume_number")).put("presentConsumeNumber", def.optString("present_consume_number"))
                .put("expiresTime", expires).put("timePopText", "有效期至{{expiresTime}}").put("popLastText", "可在下单时使用洗车卡").o;
    }

    /** A paid card order gives the buyer the card (and credits the inviter named on it). */
    static void issueCard(State s, PayOrder o) {
        JSONObject def = s.find("countCards", "puid", o.ref);
        Card c = new Card();
        c.puid = "C" + s.newId();
        c.def = def;
        c.remain = def.optInt("consume_number");
        c.presentRemain = def.optInt("present_consume_number");
        c.expires = cardExpiry(def);
        o.user.cards.add(0, c);
        o.user.cardLog.add(0, new Obj().put("title", "购买" + def.optString("name"))
                .put("consume_number", String.valueOf(c.remain + c.presentRemain)).put("time", State.time(State.now())).o);
        try {
            User inviter = inviter(s, o.user, o.invite);
            if (inviter != null) {
                o.user.inviter = inviter.id;
                inviter.invitees.add(o.user);
                s.addRedPacket(inviter, s.seed.optDouble("inviteRedPacket"), "邀请好友奖励");
            }
        } catch (Fail ignored) {
            // the code was checked when the order was placed
        }
    }

    static Object myCards(Req r) throws Fail {
        State s = state();
        User u = r.user();
        int city = r.cityId();
        List<JSONObject> items = new ArrayList<>();
        for (Card c : u.cards) {
            // 1 valid, 2 not for this city, 3 expired, 4 used up (MyCountCardFragment's types)
            int type = c.expires <= State.now() ? 3 : c.remain + c.presentRemain == 0 ? 4
                    : State.contains(c.def.optJSONArray("cities"), city) ? 1 : 2;
            items.add(new Obj().put("name", c.def.optString("name")).put("remain_number", String.valueOf(c.remain))
                    .put("remain_present_number", String.valueOf(c.presentRemain)).put("consume_cards_puid", c.puid)
                    .put("time_text", "有效期至" + State.day(c.expires)).put("available_type", type)
                    .put("city_names", cityNames(c.def.optJSONArray("cities"))).o);
        }
        return new Obj().put("total_list_num", items.size()).put("card_remain_number", String.valueOf(s.cardsRemain(u, 0)))
                .put("current_city_remain_number", String.valueOf(s.cardsRemain(u, city))).put("list", page(r, items)).o;
    }

    // ---- tasks, awards, invites ----

    static int progress(User u, JSONObject task) {
        int done = 0;
        switch (task.optInt("taskType")) {
            case 1:
                for (State.Need n : state().needs.values()) if (n.user == u && (n.status == 20 || n.status == 210)) done++;
                break;
            case 2:
                done = u.invitees.size();
                break;
            default:
                done = u.shares.getOrDefault(task.optInt("taskId"), 0);
        }
        return Math.min(done, task.optInt("taskTotalNum"));
    }

    static String userTaskPuid(User u, JSONObject task) {
        return u.id + String.format("%02d", task.optInt("taskId"));
    }

    static JSONObject task(Req r, User u) throws Fail {
        JSONArray all = state().arr("tasks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            if (userTaskPuid(u, t).equals(r.s("userTaskPuid")) || t.optString("taskId").equals(r.s("taskPuid"))) return t;
        }
        throw new Fail(1, "任务不存在");
    }

    static int maxId() {
        int max = 0;
        JSONArray all = state().arr("tasks");
        for (int i = 0; i < all.length(); i++) max = Math.max(max, all.optJSONObject(i).optInt("taskId"));
        return max;
    }

    static Object tasks(Req r) throws Fail {
        User u = r.user();
        JSONArray all = state().arr("tasks");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            if (u.awards.containsKey(t.optInt("taskId"))) continue;
            items.add(new Obj().copy(t, "taskId", "taskType", "taskTitle", "taskDesc", "taskTotalNum", "awardDesc")
                    .put("taskPuid", t.optString("taskId")).put("taskFinishedNum", progress(u, t))
                    .put("taskLogo", r.image(t.optString("taskLogo")))
                    .put("isLoopTask", 0).put("expiresDate", State.day(state().born + t.optLong("expiresDays") * 86400000L))
                    .put("userTaskPuid", userTaskPuid(u, t)).o);
        }
        return new Obj().put("total", items.size()).put("taskList", page(r, items)).put("maxId", maxId()).o;
    }

    static Object taskRemind(Req r) throws Fail {
        User u = r.user();
        JSONArray all = state().arr("tasks");
        int notGot = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            if (!u.awards.containsKey(t.optInt("taskId")) && progress(u, t) >= t.optInt("taskTotalNum")) notGot = 1;
        }
        return new Obj().put("isNewTask", maxId() > r.i("version", 0) ? 1 : 0).put("isNotGetAward", notGot).put("version", maxId()).o;
    }

    static Object receiveAward(Req r) throws Fail {
        State s = state();
        User u = r.user();
        JSONObject t = task(r, u), a = t.optJSONObject("award");
        if (u.awards.containsKey(t.optInt("taskId"))) throw new Fail(1, "奖励已领取");
        if (progress(u, t) < t.optInt("taskTotalNum")) throw new Fail(1, "任务尚未完成");
        boolean virtual = a.optInt("award_type") == 2;
        String code = virtual ? s.hex(5) : "";
        String share = shareText("task", u);
        u.awards.put(t.optInt("taskId"), new Obj().put("award_number", "A" + s.newId()).put("award_name", a.optString("award_name"))
                .put("image_url", "").put("award_type", a.optInt("award_type")).put("virtual_award_type", a.optInt("virtual_award_type"))
                .put("award_code", code).put("status", 1).put("status_text", virtual ? "待充值" : "待发放")
                .put("user_task_puid", userTaskPuid(u, t)).put("tip_message", a.optString("tips")).put("share_message", share).o);
        return new Obj().put("userTaskPuid", Integer.parseInt(userTaskPuid(u, t))).put("awardType", a.optInt("award_type"))
                .put("awardCode", code).put("shareContent", share).put("succTips", virtual ? "" : a.optString("tips")).o;
    }

    static Object rechargeAward(Req r) throws Fail {
        State s = state();
        User u = r.user();
        JSONObject t = task(r, u), a = t.optJSONObject("award"), award = u.awards.get(t.optInt("taskId"));
        if (award == null || a.optInt("award_type") != 2) throw new Fail(1, "没有可充值的奖励");
        if (award.optInt("status") == 3) return new Obj().put("result", false).put("resultMsg", "奖励已充值").o;
        String msg;
        if (a.optInt("virtual_award_type") == 1) {
            s.addCoupon(u, s.find("couponCodes", "code", a.optString("coupon")));
            msg = a.optString("award_name") + "已放入您的优惠券";
        } else {
            s.ledger(u, a.optString("award_name"), a.optDouble("amount"));
            msg = a.optString("award_name") + "已充值到您的余额";
        }
        new Obj(award).put("status", 3).put("status_text", "已充值");
        return new Obj().put("result", true).put("resultMsg", msg).o;
    }

    static String shareText(String type, User u) {
        return state().seed.optJSONObject("share").optJSONObject(type).optString("content").replace("{code}", u.inviteCode);
    }

    static Object shareTask(Req r) throws Fail {
        User u = r.user();
        JSONObject t = task(r, u);
        if ("getShareInfo".equals(r.s("act"))) {
            JSONObject share = state().seed.optJSONObject("share").optJSONObject("task");
            return new Obj().put("image", r.image(share.optString("image")))
                    .put("linkUrl", r.base() + share.optString("link") + "?code=" + u.inviteCode)
                    .put("title", share.optString("title")).put("content", shareText("task", u)).o;
        }
        if (!"setShareResult".equals(r.s("act"))) throw new Fail(1, "不支持的操作");
        boolean ok = "1".equals(r.s("shareResult")) && t.optInt("taskType") == 3;
        if (ok) u.shares.merge(t.optInt("taskId"), 1, Integer::sum);
        return new Obj().put("result", ok ? 1 : 0).o;
    }

    static Object inviteRecords(Req r) throws Fail {
        User u = r.user();
        JSONArray tasks = state().arr("tasks");
        List<JSONObject> items = new ArrayList<>();
        for (User x : u.invitees) {
            JSONArray done = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.optJSONObject(i);
                if (progress(x, t) >= t.optInt("taskTotalNum")) done.put(t.optString("taskTitle"));
            }
            items.add(0, new Obj().put("name", x.name).put("phone", State.maskPhone(x.phone))
                    .put("desc", "已接受邀请").put("timestamp", x.created / 1000).put("timestamp_text", State.time(x.created))
                    .put("done_task_list", done).o);
        }
        return new Obj().put("total_count", items.size()).put("records_list", page(r, items)).o;
    }
}
