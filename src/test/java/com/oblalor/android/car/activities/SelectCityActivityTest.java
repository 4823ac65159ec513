package com.oblalor.android.car.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.ccar.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: choose the service city by hand, and accept the switch to the located city. */
public class SelectCityActivityTest extends AppTest {

    @After
    public void clearLocation() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void chooseCityShowsItsWeatherAtHome() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        TextView degree = home.findViewById(R.id.weather_degree);
        waitFor("home weather", () -> degree.getText().length() > 0);
        home.findViewById(R.id.home_city_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SelectCityActivity page = Robolectric.buildActivity(SelectCityActivity.class, next).setup().get();
        ListView list = page.findViewById(R.id.lv_city);
        waitFor("located city", () -> list.getAdapter() != null && "北京".equals(list.getAdapter().getItem(1)));
        int row = 2;
        while (!"上海".equals(list.getAdapter().getItem(row))) row++;
        shadowOf(list).performItemClick(row);
        waitFor("Shanghai weather", () -> "12~19℃".equals(degree.getText().toString()));
        assertEquals("上海", ((TextView) home.findViewById(R.id.home_city_btn)).getText().toString());
    }

    @Test
    public void acceptSwitchToLocatedCity() throws Exception {
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2445,121.5122");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        waitFor("switch prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("系统定位到您在（上海），是否切换？",
                ((TextView) prompt.findViewById(R.id.txt_content)).getText().toString());
        prompt.findViewById(R.id.btn_datetime_sure).performClick();
        assertEquals("城市切换成功", ShadowToast.getTextOfLatestToast());
        TextView degree = home.findViewById(R.id.weather_degree);
        waitFor("Shanghai weather", () -> "12~19℃".equals(degree.getText().toString()));
        assertEquals("上海", ((TextView) home.findViewById(R.id.home_city_btn)).getText().toString());
    }
}
