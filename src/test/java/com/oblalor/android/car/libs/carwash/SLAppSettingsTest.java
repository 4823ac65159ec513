/*
 * Checks that SLAppSettings.init reads the "env" int from the "sl_env" shared preferences and sets
 * the SLServiceProtocolBasic URL fields under the host named by the ccar.server system property.
 * Each startWithSavedEnv call writes a new value and re-runs init, so environments 0, 1 and 2 are
 * checked in turn in one test. The @After method clears the static flags and calls initBusiness.
 */
package com.oblalor.android.car.libs.carwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.oblalor.android.car.libs.GJApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The environment saved on the settings page picks the request URLs on the host of ccar.server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SLAppSettingsTest {

    @After
    public void backToOnline() {
        // IS_TEST and IS_WEB6 are static and outlive this test, so both are cleared before
        // initBusiness rebuilds the URLs.
        GJApplication.IS_TEST = false;
        GJApplication.IS_WEB6 = false;
        SLAppSettings.initBusiness();
    }

    private void startWithSavedEnv(int env) {
        Application app = RuntimeEnvironment.getApplication();
        GJApplication.CONTEXT = app;
        // commit writes synchronously, so the init on the next line already sees the value.
        app.getSharedPreferences("sl_env", Context.MODE_PRIVATE).edit().putInt("env", env).commit();
        SLAppSettings.getInstance().init();
    }

    @Test
    public void savedEnvironmentChoosesItsPathOnTheConfiguredServer() {
        System.setProperty("ccar.server", "http://10.0.2.2:9000");

        // 0 sets IS_TEST and the /test paths, 1 the /web6 paths, 2 the unprefixed paths.
        startWithSavedEnv(0);
        assertTrue(GJApplication.IS_TEST);
        assertEquals("http://10.0.2.2:9000/test/api", SLServiceProtocolBasic.NEW_BASE_URL);
        assertEquals("http://10.0.2.2:9000/test/login", SLServiceProtocolBasic.LOGIN_URL);

        startWithSavedEnv(1);
        assertEquals("http://10.0.2.2:9000/web6/push", SLServiceProtocolBasic.PUSH_URL);

        startWithSavedEnv(2);
        assertEquals("http://10.0.2.2:9000/api", SLServiceProtocolBasic.NEW_BASE_URL);
        assertEquals("http://10.0.2.2:9000/image/", SLServiceProtocolBasic.NEW_IMAGE_URL);
    }
}
