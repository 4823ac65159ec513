/*
 * Opens the weather page the way a user does and checks what it shows for today and the next two
 * days. The test clicks the home page's weather button, builds a FragmentContainerActivity from
 * the intent that click started, and runs the main looper past the page's delayed request. It
 * waits until today's temperature is filled in, then reads text views in the three day containers
 * against fixed literal strings and saves a screenshot.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 47: home → weather shows the server's three-day forecast and today's wash index. */
public class CWeatherFragmentTest extends AppTest {

    /**
     * Reads the text of one view inside a day container. A missing id makes findViewById return
     * null and the call throws NullPointerException. An id on a view that is not a TextView throws
     * ClassCastException.
     */
    static String text(View container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void seeThreeDayWeatherAndWashIndex() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.weather).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        View today = page.findViewById(R.id.lay_weather_container1);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the page asks 200 ms after it opens
        // A non-empty temperature marks that the answer has been bound to the views. The other
        // fields are read only after this, since they may still be empty before it.
        waitFor("forecast", () -> text(today, R.id.textview_weather_temperature).length() > 0);
        assertEquals("适宜", text(today, R.id.textview_weather_status));
        assertEquals("晴", text(today, R.id.textview_weather_info));
        // Containers 2 and 3 hold the following days: the second day's label and the third day's
        // temperature range are checked.
        assertEquals("明天", text(page.findViewById(R.id.lay_weather_container2), R.id.textview_today));
        assertEquals("7~13℃", text(page.findViewById(R.id.lay_weather_container3), R.id.textview_weather_temperature));
        screenshot(page.getWindow().getDecorView(), "weather");
    }
}
