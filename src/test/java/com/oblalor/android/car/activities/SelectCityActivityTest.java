/*
 * Drives the home page and the city list through a city chosen by hand and a switch to the located
 * city. It also checks that a located city with no service can't be chosen. A test that needs a
 * located position sets it as a system property under LocationClient.LOCATION_PROPERTY before
 * building the home page. The stored city outlives a test, so restore() clears that property and
 * puts back city 12, Beijing, after every test.
 */
package com.oblalor.android.car.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.ccar.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: choose the service city by hand, and accept the switch to the located city. */
public class SelectCityActivityTest extends AppTest {

    /**
     * Scans every dialog shown so far and returns the first one that is still showing and whose
     * title reads the switch-city title, else null. The title test tells it apart from other
     * dialogs, and the isShowing test skips closed ones, so null means no such prompt is open now.
     */
    static Dialog switchPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.txt_dialog_title);
            if (d.isShowing() && title != null && "切换城市".equals(title.getText().toString())) return d;
        }
        return null;
    }

    /** The stored city lives on in PreferenceUtils' singleton across the tests of one run: put Beijing back. */
    @After
    public void restore() {
        // Clearing the property first means the next test starts with no located position unless
        // it sets one itself.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        SLTranslateLocationHelper.getInstance().setLastCity(12, "北京");
    }

    @Test
    public void chooseCityShowsItsWeatherAtHome() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        TextView degree = home.findViewById(R.id.weather_degree);
        // Waits for the first weather load, so the later wait for the Shanghai reading can only
        // pass on a fresh load.
        waitFor("home weather", () -> degree.getText().length() > 0);
        home.findViewById(R.id.home_city_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SelectCityActivity page = Robolectric.buildActivity(SelectCityActivity.class, next).setup().get();
        ListView list = page.findViewById(R.id.lv_city);
        // Row 1 holds the located city, so the list counts as ready once that row reads Beijing.
        waitFor("located city", () -> list.getAdapter() != null && "北京".equals(list.getAdapter().getItem(1)));
        // The search starts after the located-city row; Shanghai's row index isn't fixed, so it is
        // looked up by name.
        int row = 2;
        while (!"上海".equals(list.getAdapter().getItem(row))) row++;
        shadowOf(list).performItemClick(row);
        waitFor("Shanghai weather", () -> "12~19℃".equals(degree.getText().toString()));
        assertEquals("上海", ((TextView) home.findViewById(R.id.home_city_btn)).getText().toString());
    }

    @Test
    public void acceptSwitchToLocatedCity() throws Exception {
        // A position inside Shanghai while Beijing is stored, so the home page offers the switch
        // by itself.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2445,121.5122");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        waitFor("switch prompt", () -> switchPrompt() != null);
        Dialog prompt = switchPrompt();
        assertEquals("系统定位到您在（上海），是否切换？",
                ((TextView) prompt.findViewById(R.id.txt_content)).getText().toString());
        // Accepting shows a success toast at once, while the weather for the new city arrives
        // later and is waited for.
        prompt.findViewById(R.id.btn_datetime_sure).performClick();
        assertEquals("城市切换成功", ShadowToast.getTextOfLatestToast());
        TextView degree = home.findViewById(R.id.weather_degree);
        waitFor("Shanghai weather", () -> "12~19℃".equals(degree.getText().toString()));
        assertEquals("上海", ((TextView) home.findViewById(R.id.home_city_btn)).getText().toString());
    }

    @Test
    public void locatedCityWithoutServiceCannotBeChosen() throws Exception {
        // A position in a city without service, so the located row shows a notice instead of a
        // city name.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "39.090,117.207");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.home_city_btn).performClick();
        SelectCityActivity page = Robolectric.buildActivity(SelectCityActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.lv_city);
        // Waits only for row 1 to leave its locating placeholder, so the next assertion reports
        // whatever text actually came.
        waitFor("located city", () -> list.getAdapter() != null && !"正在定位...".equals(list.getAdapter().getItem(1)));
        assertEquals("您所在城市未开通服务", list.getAdapter().getItem(1));
        // Clicking that row must do nothing: the page stays open, no switch prompt appears and
        // home still shows Beijing.
        shadowOf(list).performItemClick(1);
        assertFalse(page.isFinishing());
        assertNull(switchPrompt());
        assertEquals("北京", ((TextView) home.findViewById(R.id.home_city_btn)).getText().toString());
    }
}
