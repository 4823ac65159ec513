/*
 * Checks the My tab's balance, coupon and red-packet counters, and the red-packet page behind one
 * of them. The account is set up first through call, which turns one controller request into a
 * blocking reply. The user fetches an invite code and redeems a coupon code and a recharge code. A
 * second user then buys a card naming that invite code, and the order is marked paid. Logging back
 * in as the first user and building the home page then shows the resulting counters.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.content;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.next;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.*;
import com.oblalor.android.car.libs.controller.BaseController.BaseCallBack;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Consumer;

import backend.BackendServer;

/** The My tab's counters and, behind one of them, the red packets. */
public class CMyFragmentTest extends AppTest {

    /** One request of the app's controller, answered by the server. */
    @SuppressWarnings("unchecked")
    static <T extends BaseProtocol> T call(Consumer<BaseCallBack<T>> request) throws Exception {
        // Holds the reply: the protocol on success, or the boxed error number on failure, which
        // the instanceof check below tells apart.
        Object[] result = new Object[1];
        request.accept(new BaseCallBack<T>() {
            public void onSuccess(T p) { result[0] = p; }
            public void onFail(T p, int errorNo) { result[0] = errorNo; }
        });
        // Waits for either callback to fill the slot.
        waitFor("reply", () -> result[0] != null);
        // A failed request stops the test here, with its error number in the message.
        assertTrue("failed: " + result[0], result[0] instanceof BaseProtocol);
        // The unchecked cast holds because only onSuccess stores a value of type T.
        return (T) result[0];
    }

    @Test
    public void countersShowTheAccountAndRedPacketsListTheInviteReward() throws Exception {
        CarWashController c = CarWashController.getInstance();
        logIn("13900001605");
        // The invite code is kept for the second user's purchase below.
        String invite = CMyFragmentTest.<CreativeLifeGetMyInviteCodeProtocol>call(c::requestCreativeLifeGetMyInviteCode).inviteCode;
        CMyFragmentTest.<CreativeLifeExchangeSpecialProtocol>call(cb -> c.requestCreativeLifeExchangeSpecial("XC10OFF", cb));
        CMyFragmentTest.<CreativeLifeRechargeBalanceProtocol>call(cb -> c.requestCreativeLifeRechargeBalance("GC100A0002", cb));
        logIn("13900001606"); // a friend buys a wash card naming the invite code, and pays
        // The order id from the buy reply is marked paid directly on the backend, with no payment
        // dialog.
        BackendServer.markPaid(CMyFragmentTest.<CreativeLifeBuyCardsProtocol>call(cb -> c.requestCreativeLifeBuyCards(
                LoginHelper.getInstance().getLoginId(), "K10", "alipay", invite, cb)).orderId);

        logIn("13900001605");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        TextView balance = home.findViewById(R.id.txt_balance_price);
        waitFor("counters", () -> balance.getVisibility() == View.VISIBLE);
        // The expected counters come from the account built above; the red-packet figure 5 is
        // asserted again on its own page.
        assertEquals("100", balance.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_coupons_price)).getText().toString());
        assertEquals("5", ((TextView) home.findViewById(R.id.txt_red_package_price)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.txt_timecard_label).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls to the tab
        screenshot(home.getWindow().getDecorView(), "my_page");

        home.findViewById(R.id.lay_my_red_package).performClick();
        // next opens the page that the red-packet row started.
        FragmentContainerActivity packets = next(home);
        TextView sum = packets.findViewById(R.id.tv_red_package_sum);
        waitFor("red packets", () -> sum.getText().length() > 0);
        assertEquals("5元", sum.getText().toString());
        assertTrue(row(packets, "邀请好友奖励") >= 0);
        packets.findViewById(R.id.txt_title_right).performClick(); // 使用说明
        // The instructions page must host RedPackageInstructionFragment.
        assertTrue(content(next(packets)) instanceof RedPackageInstructionFragment);
    }
}
