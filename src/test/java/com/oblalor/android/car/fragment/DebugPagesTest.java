/*
 * Exercises the home page's debug pages: environment switch, proxy setting and plugin component
 * loading. open clicks a home button and builds the FragmentContainerActivity from the intent that
 * click started. These pages change static flags, the base URL, ProxyHelper's singleton state and
 * JVM proxy properties, so restore runs after every test to put the test environment back for
 * later tests in the same JVM. The proxy test listens on its own loopback socket and reads the
 * first request line that reaches it.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.utils.ProxyHelper;
import com.oblalor.android.ccar.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Jobs 49–51: the home page's debug buttons (assets/agency.txt test=true): environment, proxy, plugin components. */
public class DebugPagesTest extends AppTest {

    @After
    public void restore() {
        GJApplication.IS_TEST = true; // agency.txt's test=true
        GJApplication.IS_WEB6 = false;
        // Called only after both flags are reset, so it works from the restored values.
        SLAppSettings.initBusiness();
        ProxyHelper.getInstance().setEnable(false); // its preferences outlive the test in ProxyHelper's singleton
        // Removes the JVM-wide proxy properties so that later tests in the same JVM do not inherit
        // them.
        System.clearProperty("proxyHost");
        System.clearProperty("proxyPort");
        System.clearProperty("proxySet");
    }

    static FragmentContainerActivity open(int button) {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The page is built from the next intent queued after the click.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
    }

    /** The page then exits the process 500 ms later (System.exit); the test stops before that and checks what it saved. */
    @Test
    public void switchEnvironmentSavesItForTheRestart() {
        FragmentContainerActivity page = open(R.id.setting);
        // The test environment starts selected, matching the test flag that restore also sets.
        assertTrue(page.findViewById(R.id.chk_test).isSelected());
        page.findViewById(R.id.chk_web6).performClick();
        assertEquals("成功.重启", ShadowToast.getTextOfLatestToast());
        // The choice is saved under sl_env as env = 1 for the restart. The default of -1 makes a
        // missing value fail the check.
        assertEquals(1, page.getSharedPreferences("sl_env", Context.MODE_PRIVATE).getInt("env", -1));
        // Besides being saved, the base URL is switched in memory at once.
        assertTrue(SLServiceProtocolBasic.NEW_BASE_URL.endsWith("/web6/api"));
    }

    /** The proxy is a socket of the test's: the home page's next request reaches it, addressed to the server's URL. */
    @Test
    public void setProxySendsTheRequestsThroughIt() throws Exception {
        // Port 0 lets the system choose a free port, with a backlog of 50, bound to loopback only.
        // Try-with-resources closes it even when an assertion fails.
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            FragmentContainerActivity page = open(R.id.proxy_setting);
            ((EditText) page.findViewById(R.id.et_host)).setText("127.0.0.1");
            ((EditText) page.findViewById(R.id.et_port)).setText("" + proxy.getLocalPort());
            page.findViewById(R.id.setting_proxy).performClick();
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            // The page finishes on success. Opening it again must show the same port, which proves
            // the value was stored rather than only held by the first page.
            assertTrue(page.isFinishing());
            FragmentContainerActivity again = open(R.id.proxy_setting);
            assertEquals("" + proxy.getLocalPort(), ((EditText) again.findViewById(R.id.et_port)).getText().toString());

            // accept then waits at most 10 s, throwing SocketTimeoutException if no request
            // arrives, so the run cannot hang here.
            proxy.setSoTimeout(10000);
            try (Socket request = proxy.accept()) {
                String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                // A request sent through a proxy carries the absolute URL in its request line, so
                // the line must start with POST followed by the server's base URL. The line itself
                // serves as the assertion message.
                assertTrue(line, line.startsWith("POST " + SLServiceProtocolBasic.NEW_BASE_URL));
            }
        }
    }

    /** No plugin ships in assets/components, so the run folder stays empty and the page reports that. */
    @Test
    public void loadComponentsFindsNone() throws Exception {
        FragmentContainerActivity page = open(R.id.components);
        // The start toast comes first. A different text means the result toast has replaced it.
        waitFor("load result", () -> !"组件加载开始".equals(ShadowToast.getTextOfLatestToast()));
        String toast = ShadowToast.getTextOfLatestToast();
        // The failure text ends with the missing run folder's path and the loader's wording. The
        // whole toast is the assertion message.
        assertTrue(toast, toast.startsWith("组件加载失败") && toast.endsWith("/ganji_xiche/components/run/is not exsits"));
        // When nothing is found, no adapter is ever set on the plugin list.
        assertNull(((ListView) page.findViewById(R.id.plugin_list)).getAdapter());
    }
}
