/*
 * Drives the launcher page through Robolectric against the replacement backend. The tests cover
 * the home content loading, the one-time feature guide, the two-step back exit and the forced
 * update for an old version. Each test builds the activity itself. Each uses waitFor from AppTest
 * to pump the main looper until responses from the server have been applied to the views.
 */
package com.oblalor.android.car.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.config.Config;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: CApplication, then the launcher CHomeActivity, against the replacement backend. */
public class CHomeActivityTest extends AppTest {

    @Test
    public void launchShowsTheHomePageFromTheServer() throws Exception {
        CHomeActivity activity = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        TextView degree = activity.findViewById(R.id.weather_degree);
        LinearLayout promotions = activity.findViewById(R.id.home_promotion_container);
        // Waits until the weather text is set and at least one promotion view exists, pumping the
        // main looper between checks.
        waitFor("weather and promotions", () -> degree.getText().length() > 0 && promotions.getChildCount() > 0);
        // The expected range is the weather the backend serves.
        assertEquals("8~20℃", degree.getText().toString());
        ViewGroup banners = activity.findViewById(R.id.viewpager);
        // The first banner counts as loaded only once its ImageView holds a BitmapDrawable,
        // meaning the picture has been fetched and decoded.
        waitFor("banner picture", () -> banners.getChildCount() > 0
                && ((ImageView) banners.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Saves target/home.png so the page can be looked at after the run.
        screenshot(activity.getWindow().getDecorView(), "home");
    }

    @Test
    public void firstRunShowsTheFeatureGuideOnce() {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // On a first run the home page starts the guide, so the next started intent must name
        // CFeatureActivity.
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(CFeatureActivity.class.getName(), guide.getComponent().getClassName());

        // The guide is built from that exact intent, as the system would start it.
        CFeatureActivity feature = Robolectric.buildActivity(CFeatureActivity.class, guide).setup().get();
        ((ViewPager) feature.findViewById(R.id.viewpager)).setCurrentItem(3);
        // After moving the pager to page 3, the pager's last child is taken as the page that holds
        // the finish button.
        LinearLayout lastPage = (LinearLayout) ((ViewPager) feature.findViewById(R.id.viewpager)).getChildAt(
                ((ViewPager) feature.findViewById(R.id.viewpager)).getChildCount() - 1);
        lastPage.findViewById(R.id.finish_btn).performClick();
        assertTrue(feature.isFinishing());
        // Finishing the guide returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(feature).getResultCode());
        // The new-version flag is cleared once the guide is finished.
        assertFalse(SLDataCore.isNewVersion());

        CHomeActivity again = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // A second launch starts nothing, which shows the guide appears only once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void backTwiceExits() {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // The first back press is consumed and only shows the hint toast.
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再次点击即可退出.", ShadowToast.getTextOfLatestToast());

        SecurityManager before = System.getSecurityManager();
        // A temporary SecurityManager turns System.exit into an exception so the test JVM keeps
        // running; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message so the assertion below can check it.
                throw new SecurityException("exit " + status);
            }
        });
        SecurityException exited = null;
        try {
            home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            exited = e;
        } finally {
            // Restored in finally, so later tests run without this manager even if the second
            // press does not exit.
            System.setSecurityManager(before);
        }
        assertNotNull("the second back exits", exited);
        // Status 0 means the app asked for a normal exit.
        assertEquals("exit 0", exited.getMessage());
    }

    @Test
    public void aVersionBelowTheMinimumMustDownloadTheUpdate() throws Exception {
        // 0.9 is a version under the backend's minimum. Config is initialised again after the
        // change, before the page is built.
        GJApplication.VERSION_ID = "0.9";
        Config.getInstance().init(RuntimeEnvironment.getApplication());
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // The update dialog is recognised by its content text starting with 当前版本已停止服务, not by any
        // dialog appearing.
        waitFor("forced update", () -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.txt_content)).getText().toString().startsWith("当前版本已停止服务"));
        // The confirm button of that dialog starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        Intent download = shadowOf(home).getNextStartedActivity();
        // Other activities, such as the first-run guide, may have been started earlier, so intents
        // are skipped until an ACTION_VIEW one appears.
        while (!Intent.ACTION_VIEW.equals(download.getAction())) {
            download = shadowOf(home).getNextStartedActivity();
        }
        // The download URL doubles as the failure message, so a mismatch shows what was opened.
        assertTrue(download.getDataString(), download.getDataString().endsWith("/download/carwash.apk"));
    }
}
