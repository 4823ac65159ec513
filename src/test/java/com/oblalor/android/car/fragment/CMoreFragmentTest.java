/*
 * Checks the about page reached from the My tab. The page is opened by a synthetic touch on its
 * row, then shows the app's version name. It finds a newer version and offers its download, and
 * dials support after a confirm dialog. Each started activity is read from a Robolectric shadow
 * and built by hand, so every intent is checked before the next page exists. tap is also used by
 * CMyCarFragmentTest to open other My-page rows.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 48: My → about shows the version, finds the server's newer version, and calls support. */
public class CMoreFragmentTest extends AppTest {

    /** Taps a My-page row as a finger does: the page hit-tests rows from the scroll view's touches. */
    static void tap(View scroll, View row, View head) {
        // y is the row's top, plus 13dp, plus the header's height, minus the scroll, plus 2px to
        // land inside the row. For example, at density 2 with top 100, header 300 and no scroll, y
        // is 100 + 26 + 300 - 0 + 2 = 428.
        float x = row.getLeft() + 2;
        float y = row.getTop() + 13 * scroll.getResources().getDisplayMetrics().density + head.getHeight()
                - scroll.getScrollY() + 2;
        // Both events share the down time t, and the up comes 50 ms later, so the pair reads as
        // one short tap.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aboutChecksVersionAndCallsSupport() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        // The row must be laid out, since tap computes its point from the row's position.
        waitFor("my page", () -> home.findViewById(R.id.lay_more).getHeight() > 0);
        tap(home.findViewById(R.id.my_tab_scrollview), home.findViewById(R.id.lay_more),
                home.findViewById(R.id.my_tab_head_layout));
        Intent next = shadowOf(home).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        assertEquals(GJApplication.VERSION_NAME, ((TextView) page.findViewById(R.id.version_name)).getText().toString());

        // The dialog showing before the check is kept, so the wait below can tell when a new one
        // appears.
        Dialog homePrompt = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.lay_check_version).performClick();
        waitFor("update prompt", () -> ShadowDialog.getLatestDialog() != homePrompt);
        Dialog prompt = ShadowDialog.getLatestDialog();
        String text = ((TextView) prompt.findViewById(R.id.txt_content)).getText().toString();
        assertTrue(text, text.startsWith("发现最新版本V2.1.0\n\n版本描述:\n新增洗车卡\n优化下单流程"));
        // Confirming must start an ACTION_VIEW intent whose data ends in the apk path.
        prompt.findViewById(R.id.btn_datetime_sure).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/download/carwash.apk"));

        page.findViewById(R.id.lay_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        // The call is started from the application context, so it is read from the application's
        // shadow, not the page's.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
