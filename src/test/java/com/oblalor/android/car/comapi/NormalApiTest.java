package com.oblalor.android.car.comapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CFeatureActivity;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.fragment.CPublishFragment;
import com.ryg.platform.ComRequest;
import com.ryg.platform.HostApiException;
import com.ryg.platform.HostApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A plugin's calls to the host: the home page registers NormalApi with the plugin platform. */
public class NormalApiTest extends AppTest {

    private static Intent next(CHomeActivity home) {
        Intent i = shadowOf(home).getNextStartedActivity();
        return i != null && CFeatureActivity.class.getName().equals(i.getComponent().getClassName())
                ? shadowOf(home).getNextStartedActivity() : i;
    }

    @Test
    public void homePageRequestOpensThePublishPage() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        next(home);
        assertNotNull(HostApiManager.getInstance().request(home, new ComRequest("homePage")));
        assertEquals(CPublishFragment.class.getName(), next(home).getStringExtra("fragment_class"));
    }

    @Test
    public void unknownRequestIsRefused() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        try {
            HostApiManager.getInstance().request(home, new ComRequest("payPage"));
            fail();
        } catch (HostApiException e) {
            assertEquals("no support request", e.getMessage());
        }
        assertEquals("不支持的请求", ShadowToast.getTextOfLatestToast());
    }
}
