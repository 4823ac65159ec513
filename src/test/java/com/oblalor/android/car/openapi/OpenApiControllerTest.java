package com.oblalor.android.car.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.fragment.MyCouponsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenApiControllerTest {

    private static Activity viewing(Uri uri) {
        // Only create() runs; the controller is built from the activity, whose intent holds the
        // URI.
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, uri)).create().get();
    }

    @Test
    public void pushPayloadOpensTheCommandsPage() {
        Uri uri = OpenApiUtils.jsonToUri(
                "{\"push_message_id\":\"7\",\"title\":\"t\",\"action\":\"couponListPage\",\"params\":{\"from\":\"push\"}}");
        // push_message_id and title are left out of the URI; only action and params are kept.
        assertEquals("gjcw://openapi/couponListPage?from=push", uri.toString());

        Activity activity = viewing(uri);
        new OpenApiController(activity).execute();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MyCouponsFragment.class.getName(), started.getStringExtra("fragment_class"));
    }

    @Test
    public void unreadablePayloadOnlyOpensTheHomePage() {
        Uri uri = OpenApiUtils.jsonToUri("not json");
        assertEquals("gjcw://openapi/homePage", uri.toString());

        Activity activity = viewing(uri);
        new OpenApiController(activity).execute();

        // null means nothing was started for homePage.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
