/*
 * Builds the home page, which registers NormalApi, then sends plugin requests through
 * HostApiManager. The "homePage" request answers non-null and starts the fragment container with
 * the publish fragment. An unknown name throws HostApiException and also shows a toast.
 */
package com.oblalor.android.car.comapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.fragment.CPublishFragment;
import com.oblalor.android.rongyun.KeFuFragmentActivityTest;
import com.ryg.platform.ComRequest;
import com.ryg.platform.HostApiException;
import com.ryg.platform.HostApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A plugin's calls to the host: the home page registers NormalApi with the plugin platform. */
public class NormalApiTest extends AppTest {

    @Test
    public void homePageRequestOpensThePublishPage() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // The home page must exist before the request, since its setup does the registration; the
        // started intent is then read from that same activity.
        assertNotNull(HostApiManager.getInstance().request(home, new ComRequest("homePage")));
        assertEquals(CPublishFragment.class.getName(),
                KeFuFragmentActivityTest.started(home, FragmentContainerActivity.class.getName()).getStringExtra("fragment_class"));
    }

    @Test
    public void unknownRequestIsRefused() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        try {
            HostApiManager.getInstance().request(home, new ComRequest("payPage"));
            // Reached only if the refused request returned normally, which would fail the test.
            fail();
        } catch (HostApiException e) {
            assertEquals("no support request", e.getMessage());
        }
        // Checked after the catch: the refusal must both throw and show a message to the user.
        assertEquals("不支持的请求", ShadowToast.getTextOfLatestToast());
    }
}
