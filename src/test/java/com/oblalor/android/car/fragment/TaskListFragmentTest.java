/*
 * Exercises the home screen's task tab end to end under Robolectric. tab() clicks a tab button and
 * fetches the pager page by the "android:switcher:<pagerId>:<position>" tag that
 * FragmentPagerAdapter gives its fragments; row() scans the pull-to-refresh list's laid-out
 * children for a type label; and button() reads that row's button text. shareToWeChat taps the
 * share task, picks the WeChat entry in the dialog, then builds WXEntryActivity from the intent
 * the app started, so that activity handles the answer. The first test follows the share task from
 * unseen to shared, counted and claimed; the second checks that a cancelled share leaves the count
 * at 0/1.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.ccar.R;
import com.oblalor.android.ccar.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tasks tab: share a task to WeChat, have the share counted, claim its award. */
public class TaskListFragmentTest extends AppTest {

    /** Opens a home tab and returns the view of its page (the pager's fragment at that position). */
    public static View tab(CHomeActivity home, int tab, int position) {
        // The click is expected to switch the pager to the tab's page; findFragmentByTag returns
        // null if that page's fragment was never added, and getView would then throw.
        home.findViewById(tab).performClick();
        return home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_view_pager + ":" + position).getView();
    }

    /** The row of the task list whose type label reads the text, or null. */
    public static View row(View tasks, String type) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out its rows
        ListView list = ((PullToRefreshListView) tasks.findViewById(R.id.pull_list)).getRefreshableView();
        // getChildCount counts only the rows currently laid out, so a row scrolled out of view is
        // not found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_task_type);
            // Children without a tv_task_type view, such as list headers, give a null label and
            // are skipped.
            if (label != null && type.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String button(View tasks, String type) {
        View row = row(tasks, type);
        // An empty string for a missing row lets the waitFor conditions compare with equals
        // without a null check.
        return row == null ? "" : ((TextView) row.findViewById(R.id.btn)).getText().toString();
    }

    /** Taps the share task's button, picks WeChat in the share dialog and lets WeChat answer. */
    static void shareToWeChat(View tasks) throws Exception {
        // Assumes the share row is present; if row returned null this line would throw.
        row(tasks, "分享有礼").findViewById(R.id.btn).performClick();
        // The condition needs both a dialog and its lay_friend view, so an earlier dialog without
        // the WeChat entry does not satisfy it.
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lay_friend) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_friend).performClick();
        // getNextStartedActivity hands back the oldest activity intent the application started
        // that has not been read yet; it must target WXEntryActivity or the next assertion fails.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup runs create, start and resume on WXEntryActivity with the app's own intent.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void shareTaskIsCountedAndItsAwardClaimed() throws Exception {
        // Each test logs in with its own number.
        logIn("13900001701");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        View tabDot = home.findViewById(R.id.task_unread_count);
        // The tab's dot must show before the tab is opened.
        waitFor("new tasks dot", () -> tabDot.getVisibility() == View.VISIBLE);
        View tasks = tab(home, R.id.rl_task_list, 2);
        // Opening the tab must both show the share button label and turn the dot INVISIBLE (not
        // GONE).
        waitFor("tasks seen", () -> button(tasks, "分享有礼").equals("分享") && tabDot.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(tasks, "分享有礼").findViewById(R.id.remind).getVisibility());

        shareToWeChat(tasks);
        // lastShareRequest is a static field; the cast assumes the last request was a
        // SendMessageToWX.Req.
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastShareRequest;
        assertEquals("一起来上门洗车", sent.message.title);
        assertEquals("亲，分享成功了", ShadowToast.getTextOfLatestToast());
        // The share counts once the same button switches to the claim label.
        waitFor("share counted", () -> button(tasks, "分享有礼").equals("领取"));
        screenshot(tasks, "tasks");
        assertEquals("1/1", ((TextView) row(tasks, "分享有礼").findViewById(R.id.tv_num)).getText().toString());

        // The button now claims the award instead of sharing.
        row(tasks, "分享有礼").findViewById(R.id.btn).performClick();
        // Waits for a dialog that has txt_info, which the share dialog does not need.
        waitFor("award dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_info) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("毛巾将在下次洗车时由洗车员送到", ((TextView) done.findViewById(R.id.txt_info)).getText().toString());
        done.findViewById(R.id.txt_cancel).performClick(); // later: the award entry and the tab keep a red dot
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.has_new_award).getVisibility());
        assertEquals(View.VISIBLE, tabDot.getVisibility());
        // Requiring the invite row as well rules out an empty or unloaded list passing the check.
        waitFor("claimed task gone", () -> row(tasks, "分享有礼") == null && row(tasks, "邀请好友") != null);
    }

    @Test
    public void cancelledShareIsNotCounted() throws Exception {
        logIn("13900001702");
        View tasks = tab(Robolectric.buildActivity(CHomeActivity.class).setup().get(), R.id.rl_task_list, 2);
        waitFor("tasks", () -> button(tasks, "分享有礼").equals("分享"));

        // Set before shareToWeChat so the next share answer is a cancel.
        WXAPIFactory.setNextShareCancelled();
        shareToWeChat(tasks);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // The waiting container going GONE is taken as the sign that the result was reported.
        waitFor("result reported", () -> tasks.findViewById(R.id.lay_waiting_container).getVisibility() == View.GONE);
        assertEquals("分享", button(tasks, "分享有礼"));
        assertEquals("0/1", ((TextView) row(tasks, "分享有礼").findViewById(R.id.tv_num)).getText().toString());
    }
}
