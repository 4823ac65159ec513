/*
 * Exercises push handling against BackendServer, which records the user bound to the push
 * registration and the push ids that reported a launch. The first test logs in and out through the
 * pages and waits for the binding to follow. The second delivers a tapped message and builds the
 * home page it starts, which opens the task list and reports the launch. The third marks the home
 * page as the top task, so a message opens its page directly, and since it has no id it reports
 * nothing.
 */
package com.oblalor.android.car.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.fragment.CooperateSelectServiceFragment;
import com.oblalor.android.car.fragment.TaskListFragment;
import com.oblalor.android.ccar.R;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.BackendServer;
import com.oblalor.android.rongyun.KeFuFragmentActivityTest;

/** Jobs 54, 55: push registration bound to the user at login and unbound at logout; a push opens its page. */
public class MiPushControllerTest extends AppTest {

    /**
     * Returns the intent started from the given context for that page class, through the shared
     * helper in KeFuFragmentActivityTest.
     */
    static Intent next(Context from, Class<?> page) throws Exception {
        return KeFuFragmentActivityTest.started(from, page.getName());
    }

    /**
     * Searches the tree depth first for a TextView whose text equals the given one, then climbs
     * its parents and clicks the first view with a click listener. The search goes on through the
     * remaining children, so every matching view gets its own click.
     */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = (View) v.getParent()) if (v.hasOnClickListeners()) { v.performClick(); return; }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void registrationIsBoundAtLoginAndUnboundAtLogout() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // "-1" for the empty key is what the test takes as unbound; it waits for the same value
        // after logout.
        waitFor("registered at start", () -> "-1".equals(BackendServer.pushUser("")));
        // My-page tab, then the profile row, which while logged out starts the login page inside a
        // fragment container.
        home.findViewById(R.id.rl_my_page).performClick();
        home.findViewById(R.id.lay_profile).performClick();
        Activity login = Robolectric.buildActivity(FragmentContainerActivity.class, next(home, FragmentContainerActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.edit_validate_phonenumber)).setText("13900019101");
        login.findViewById(R.id.btn_validate_or_retry).performClick();
        waitFor("sms code", () -> BackendServer.smsCode("13900019101") != null);
        ((TextView) login.findViewById(R.id.edit_validate_code)).setText(BackendServer.smsCode("13900019101"));
        login.findViewById(R.id.btn_validate_confirm).performClick();
        // Bound once the registration's user equals the logged-in id.
        waitFor("bound", () -> LoginHelper.getInstance().isLogin() && LoginHelper.getInstance().getLoginId().equals(BackendServer.pushUser("")));

        home.findViewById(R.id.lay_profile).performClick();
        Activity profile = Robolectric.buildActivity(FragmentContainerActivity.class, next(home, FragmentContainerActivity.class)).setup().get();
        // The title-bar button opens a dialog, and its logout item is found by text and clicked.
        profile.findViewById(R.id.txt_title_right).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        waitFor("unbound", () -> "-1".equals(BackendServer.pushUser("")));
    }

    @Test
    public void tappedPushOpensItsPageAndReportsTheLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MiPushClient.deliverMessage(app, new MiPushMessage(
                "{\"push_message_id\":\"P19201\",\"title\":\"新任务\",\"action\":\"taskListPage\",\"params\":{}}", true));
        // The home page is built from the intent the delivery started, so it is the one that
        // handles the message.
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class, next(app, CHomeActivity.class)).setup().get();
        assertEquals(TaskListFragment.class.getName(), next(home, FragmentContainerActivity.class).getStringExtra("fragment_class"));
        // The launch is reported to the backend asynchronously, so the test waits for the id to
        // appear.
        waitFor("launch report", () -> BackendServer.pushLaunches().contains("P19201"));
    }

    @Test
    public void messageInTheForegroundOpensItsPageFromTheHomePage() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(home, CHomeActivity.class);
        // Home is made the top task, so the delivery sees the app in the foreground.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The report count before delivery; it must be unchanged afterwards.
        int reports = BackendServer.pushLaunches().size();
        // no push_message_id: nothing to report
        MiPushClient.deliverMessage(home, new MiPushMessage(
                "{\"action\":\"cooperationServicePage\",\"params\":{\"code\":\"B2001\"}}", false));
        Intent page = next(home, FragmentContainerActivity.class);
        assertEquals(CooperateSelectServiceFragment.class.getName(), page.getStringExtra("fragment_class"));
        assertEquals("B2001", page.getStringExtra("cooperateCode"));
        assertEquals(reports, BackendServer.pushLaunches().size());
    }
}
