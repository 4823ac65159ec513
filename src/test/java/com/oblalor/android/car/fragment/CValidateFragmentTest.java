/*
 * Robolectric tests of logging in with a phone number and SMS code, started from the My page's
 * header or from a web page's login link. next drains an activity's started intents up to one of a
 * given class. openLoginFromMyPage and requestCode chain the taps, and requestCode reads the sent
 * code back from BackendServer. The tests then check the result code, LoginHelper's login state,
 * whether the server used up or kept the code, and what the home or web page shows afterwards.
 * CProfileFragmentTest also reuses next.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.CLoginActivity;
import com.oblalor.android.car.activities.CWebViewActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 10 and 11: log in with phone and SMS code, from the My page or from a web page; and a wrong code. */
public class CValidateFragmentTest extends AppTest {

    /** The next page the activity started of that class (skips the first-run guide). */
    static Intent next(Activity from, Class<?> page) {
        // Each pass consumes an intent from the queue, including intents that do not match, so
        // skipped pages cannot be read afterwards.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(page.getName()));
        return next;
    }

    /** Home, My tab, the header (logged out), then the login page it opens. */
    static FragmentContainerActivity openLoginFromMyPage(CHomeActivity home) {
        home.findViewById(R.id.rl_my_page).performClick();
        home.findViewById(R.id.lay_profile).performClick();
        return Robolectric.buildActivity(FragmentContainerActivity.class, next(home, FragmentContainerActivity.class))
                .setup().get();
    }

    /** Types the phone, asks for a code and returns the code the server sent. */
    static String requestCode(Activity page, String phone) throws Exception {
        ((TextView) page.findViewById(R.id.edit_validate_phonenumber)).setText(phone);
        // The server stores the code asynchronously, and smsCode stays null until it does.
        page.findViewById(R.id.btn_validate_or_retry).performClick();
        waitFor("sms code", () -> BackendServer.smsCode(phone) != null);
        return BackendServer.smsCode(phone);
    }

    @Test
    public void logInWithPhoneAndSmsCode() throws Exception {
        // The controller is kept so the test can pause and resume home later.
        ActivityController<CHomeActivity> started = Robolectric.buildActivity(CHomeActivity.class).setup();
        CHomeActivity home = started.get();
        FragmentContainerActivity login = openLoginFromMyPage(home);
        String code = requestCode(login, "13900001101");
        ((TextView) login.findViewById(R.id.edit_validate_code)).setText(code);
        screenshot(login.getWindow().getDecorView(), "login");
        login.findViewById(R.id.btn_validate_confirm).performClick();
        waitFor("login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(LoginHelper.getInstance().isLogin());
        // A successful login removes the code from the server.
        assertNull("the code is used up", BackendServer.smsCode("13900001101"));
        waitFor("push bind", () -> LoginHelper.getInstance().getLoginId().equals(BackendServer.pushUser("")));
        // back on the My page, the header shows the account the server keeps
        TextView name = home.findViewById(R.id.txt_name);
        // Pausing and then resuming runs onResume again, which reloads the header from the server.
        started.pause().resume();
        // The header shows the phone number itself as the account's name.
        waitFor("my page", () -> name.getText().toString().equals("13900001101"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        FragmentContainerActivity login = openLoginFromMyPage(home);
        String code = requestCode(login, "13900001102");
        ((TextView) login.findViewById(R.id.edit_validate_code)).setText(code.equals("0000") ? "0001" : "0000");
        login.findViewById(R.id.btn_validate_confirm).performClick();
        waitFor("reply", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // After the error, the page stays open, the user stays logged out and the server keeps the
        // code, so a retry is possible.
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.getInstance().isLogin());
        assertEquals("the code stays for a retry", code, BackendServer.smsCode("13900001102"));
    }

    /** Job 11: an H5 activity page asks for the login (gjcw://gotologin); after it the page reloads as the user. */
    @Test
    public void logInFromAWebPage() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.promotions).performClick();
        FragmentContainerActivity activities = Robolectric.buildActivity(FragmentContainerActivity.class,
                next(home, FragmentContainerActivity.class)).setup().get();
        PullToRefreshListView pull = activities.findViewById(R.id.pull_list);
        ListView list = pull.getRefreshableView();
        // At least three items past the headers are needed so that the third data row exists.
        waitFor("activities", () -> list.getAdapter() != null && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 3);
        // The third data row, after the headers, is the festival activity.
        int festival = list.getHeaderViewsCount() + 2;
        list.performItemClick(list.getChildAt(festival), festival, festival);

        ActivityController<CWebViewActivity> web = Robolectric.buildActivity(CWebViewActivity.class,
                next(activities, CWebViewActivity.class)).setup();
        WebView view = web.get().getWebView();
        // Calls the WebView client directly with the app's login URL, as if the page had navigated
        // there; the client starts CLoginActivity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, CWebViewActivity.LOGIN_URL);
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class, next(web.get(), CLoginActivity.class))
                .setup().get();
        // The web activity is paused during the login, so its resume below runs the reload.
        web.pause();
        String code = requestCode(login, "13900001103");
        ((TextView) login.findViewById(R.id.edit_validate_code)).setText(code);
        login.findViewById(R.id.btn_validate_confirm).performClick();
        waitFor("login", login::isFinishing);

        web.resume();
        // On resume, the activity URL is loaded again with the userid and token from LoginHelper
        // appended.
        assertEquals("http://m.carwash.example/bj_clife/activity/festival/?share=1&activeId=5&userid="
                + LoginHelper.getInstance().getLoginId() + "&token=" + LoginHelper.getInstance().getToken(), shadowOf(view).getLastLoadedUrl());

        // reloaded once: coming back to it later keeps the page the user went on to
        view.loadUrl("http://m.carwash.example/bj_clife/activity/festival/rule");
        // A second pause and resume does not reload the activity URL, so the rule page stays the
        // last one loaded.
        web.pause().resume();
        assertEquals("http://m.carwash.example/bj_clife/activity/festival/rule", shadowOf(view).getLastLoadedUrl());
    }
}
