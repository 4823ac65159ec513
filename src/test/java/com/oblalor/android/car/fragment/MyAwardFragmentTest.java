/*
 * Tests the invite and award flow across two accounts through CarWashController and BackendServer.
 * friendUsesMyCode logs in as the inviter to fetch the invite code, logs in as the friend to buy a
 * card with it, marks that order paid on the backend, and logs the inviter back in. The tests then
 * read the invite records, claim the invite task's award and redeem it from the award grid, and
 * send the invite code by SMS. next and open are public and static, so other tests can reuse them
 * to build the pages that a click started.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeBuyCardsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyInviteCodeProtocol;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshGridView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Awards and invites: my invite code shared by SMS; a friend uses it, I see the record, claim and redeem the award. */
public class MyAwardFragmentTest extends AppTest {

    /** The friend buys a count card with my invite code (and pays), then I am logged in again. */
    static void friendUsesMyCode(String me, String friend) throws Exception {
        // One slot shared with the callback. It receives the protocol on success or the Integer
        // error number on failure, so each wait also ends when a request fails.
        Object[] got = new Object[1];
        logIn(me);
        CarWashController.getInstance().requestCreativeLifeGetMyInviteCode(callback(got));
        waitFor("invite code", () -> got[0] != null);
        // The cast assumes success; a failure leaves an Integer in the slot and throws
        // ClassCastException.
        String code = ((CreativeLifeGetMyInviteCodeProtocol) got[0]).inviteCode;
        // The slot is cleared so that the next wait sees only the card order's answer.
        got[0] = null;
        logIn(friend);
        // The friend's login id, product code K10, pay channel and the inviter's code make up the
        // card purchase.
        CarWashController.getInstance().requestCreativeLifeBuyCards(LoginHelper.getInstance().getLoginId(), "K10",
                "alipay", code, callback(got));
        waitFor("card order", () -> got[0] != null);
        // The setup requires markPaid to report true for the returned order id before it goes on.
        assertTrue(BackendServer.markPaid(((CreativeLifeBuyCardsProtocol) got[0]).orderId));
        // Logging the inviter in last leaves the session on the account whose pages the tests then
        // read.
        logIn(me);
    }

    /**
     * Generic in T so one helper fits any request's protocol type. onSuccess and onFail both fill
     * the same slot.
     */
    static <T extends BaseProtocol> BaseController.BaseCallBack<T> callback(Object[] got) {
        return new BaseController.BaseCallBack<T>() {
            public void onSuccess(T p) { got[0] = p; }
            public void onFail(T p, int errorNo) { got[0] = errorNo; }
        };
    }

    /** The next intent the activity started with this class or action (skipping the first run's guide). */
    public static Intent next(Activity from, String what) {
        Intent i;
        // Dequeues started intents until one matches by action or by component class name,
        // discarding the rest, such as a guide page. When the queue runs out,
        // getNextStartedActivity returns null and i.getAction() throws NullPointerException.
        do {
            i = shadowOf(from).getNextStartedActivity();
        } while (!what.equals(i.getAction()) && !what.equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        return i;
    }

    public static FragmentContainerActivity open(Activity from) {
        return Robolectric.buildActivity(FragmentContainerActivity.class,
                next(from, FragmentContainerActivity.class.getName())).setup().get();
    }

    /** Taps a My-page row as a finger does: the page hit-tests its rows from the scroll view's touches. */
    static void tapMyRow(Activity home, int row) {
        View scroll = home.findViewById(R.id.my_tab_scrollview), target = home.findViewById(row);
        int[] s = new int[2], t = new int[2];
        scroll.getLocationInWindow(s);
        target.getLocationInWindow(t);
        // Both positions are window coordinates, and their difference gives the row's centre in
        // the scroll view's own coordinates, which dispatchTouchEvent expects. For example, a
        // scroll view at y = 100 and a 60-high row at y = 340 give y = 340 − 100 + 30 = 270.
        float x = t[0] - s[0] + target.getWidth() / 2f, y = t[1] - s[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, with meta state 0, form the tap.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void invitedFriendShowsInTheInviteRecords() throws Exception {
        friendUsesMyCode("13900001711", "13900001712");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // TaskListFragmentTest.tab switches to the tab with index 2 and returns a view in which
        // the invite-record entry is found and clicked.
        TaskListFragmentTest.tab(home, R.id.rl_task_list, 2).findViewById(R.id.layout_invite_record).performClick();
        FragmentContainerActivity page = open(home);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
        // The friend's entry is read from the last position, so it must be the final row of the
        // list.
        waitFor("records", () -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The phone is masked to its first three and last four digits: 13900001712 shows as
        // 139****1712.
        assertEquals("139****1712", text(row, R.id.tv_title));
        assertEquals("已接受邀请", text(row, R.id.tv_content));
    }

    @Test
    public void virtualAwardIsClaimedThenRedeemed() throws Exception {
        friendUsesMyCode("13900001713", "13900001714");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        View tasks = TaskListFragmentTest.tab(home, R.id.rl_task_list, 2);
        // Polls until the invite task's button text has changed to the claim label, then presses
        // that row's button.
        waitFor("invite task done", () -> TaskListFragmentTest.button(tasks, "邀请好友").equals("领取"));
        TaskListFragmentTest.row(tasks, "邀请好友").findViewById(R.id.btn).performClick();
        // Another dialog can be the latest one first, so the wait also requires the exchange-code
        // view to be present.
        waitFor("award code", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange_code) != null);
        String code = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_exchange_code);
        // The code is kept for the later comparison, and the dialog is closed before the My tab is
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_cancel).performClick();

        home.findViewById(R.id.rl_my_page).performClick();
        // A zero height means the row is not laid out yet, and tapMyRow would compute its
        // coordinates from an empty layout.
        waitFor("my page", () -> home.findViewById(R.id.lay_my_award).getHeight() > 0);
        tapMyRow(home, R.id.lay_my_award);
        FragmentContainerActivity page = open(home);
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        waitFor("awards", () -> grid.getAdapter().getCount() == 1);
        assertEquals("10元洗车券", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
        // A null view, position 0 and id 0 open the redeem dialog for the only award.
        grid.performItemClick(null, 0, 0);
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertEquals(code, text(redeem.getWindow().getDecorView(), R.id.tv_exchange_code));
        redeem.findViewById(R.id.lay_recharge).performClick();
        waitFor("redeemed", () -> !redeem.isShowing());
        assertEquals("10元洗车券已放入您的优惠券", ShadowToast.getTextOfLatestToast());

        // After redeeming, the grid reloads. The waiting view going GONE marks the reload as done,
        // and only then is the item opened again to see the redeemed mark.
        waitFor("list reloaded", () -> page.findViewById(R.id.lay_waiting_container).getVisibility() == View.GONE);
        grid.performItemClick(null, 0, 0);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_award_virtual_message2)
                .endsWith("(已兑换)"));
    }

    @Test
    public void myInviteCodeIsShownAndSentBySms() throws Exception {
        logIn("13900001715");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        View my = TaskListFragmentTest.tab(home, R.id.rl_my_page, 3);
        TextView code = my.findViewById(R.id.invite_code);
        // The wait requires a code that starts with Y and a laid-out row, since tapMyRow depends
        // on real positions.
        waitFor("invite code", () -> code.getText().toString().startsWith("Y") && code.getHeight() > 0);

        tapMyRow(home, R.id.lay_my_invite_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(code.getText().toString(), text(dialog.getWindow().getDecorView(), R.id.invite_code));
        dialog.findViewById(R.id.lay_sms).performClick();
        // The SMS intent uses ACTION_SENDTO and has no component, so next matches it by action.
        Intent sms = next(home, Intent.ACTION_SENDTO);
        // smsto: with no number leaves the recipient open. The body must embed the same code the
        // My tab shows.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("用我的邀请码" + code.getText() + "下单有惊喜", sms.getStringExtra("sms_body"));
    }
}
