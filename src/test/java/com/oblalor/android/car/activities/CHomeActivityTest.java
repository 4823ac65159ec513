package com.oblalor.android.car.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: CApplication, then the launcher CHomeActivity, against the replacement backend. */
public class CHomeActivityTest extends AppTest {

    @Test
    public void launchShowsTheHomePageFromTheServer() throws Exception {
        CHomeActivity activity = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        TextView degree = activity.findViewById(R.id.weather_degree);
        LinearLayout promotions = activity.findViewById(R.id.home_promotion_container);
        waitFor("weather and promotions", () -> degree.getText().length() > 0 && promotions.getChildCount() > 0);
        assertEquals("8~20℃", degree.getText().toString());
        screenshot(activity.getWindow().getDecorView(), "home");
    }
}
