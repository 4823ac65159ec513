package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CMyCarFragmentTest.openFromMyPage;
import static com.oblalor.android.car.fragment.CMyCarFragmentTest.pick;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.open;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job 17: My page → 常去地址 → 家 → the map page: search a place, check its area, save it as home. */
public class CFavoriteAddressFragmentTest extends AppTest {

    @Test
    public void setHomeBySearchingTheMap() throws Exception {
        logIn("13900002104");
        Activity page = openFromMyPage(R.id.lay_favorite_address);
        page.findViewById(R.id.lay_favorite_address_home).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("家", text(page, R.id.et_name));
        Activity map = openMap(page);
        map.findViewById(R.id.lay_edittext_mark).performClick();
        ((EditText) map.findViewById(R.id.search_history_et_content)).setText("望京");
        ListView results = map.findViewById(R.id.search_history_listview);
        waitFor("search results", () -> pick(results, "望京SOHO"));
        // the server checks the service area, and the map's move asks the geocoder for the places near
        ListView nearby = map.findViewById(R.id.search_list_half_screen);
        waitFor("service area", () -> map.findViewById(R.id.txt_title_right).isClickable() && nearby.getCount() > 1);
        map.findViewById(R.id.txt_title_right).performClick();
        shadowOf(page).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("望京SOHO", text(page, R.id.txt_address));

        page.findViewById(R.id.btn_start).performClick();
        waitFor("saved", () -> "保存常用地址成功.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list reloads from the server
        waitFor("home", () -> page.findViewById(R.id.txt_home) != null && "望京SOHO".equals(text(page, R.id.txt_home)));
    }

    /** From the address form to the map page, at the device's location. */
    static Activity openMap(Activity form) throws Exception {
        form.findViewById(R.id.lay_address).performClick();
        Activity map = open(form);
        map.findViewById(R.id.et_content).performClick(); // from favourites and history to the map
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the map is laid out, loads, locates
        return map;
    }
}
