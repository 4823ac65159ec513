/*
 * Reuses page helpers from other fragment tests to open the publish page and the address pages.
 * The first test saves a favourite address through the controller, picks it as the parking place
 * and saves. It then hands the result to the publish page and checks the address row. The second
 * sets a device location in an unserved city through the ccar.location property, opens the map
 * from the company favourite and expects a notice and a refusal toast; the property is cleared in
 * finally.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CCarPlateFragmentTest.row;
import static com.oblalor.android.car.fragment.CMyCarFragmentTest.openFromMyPage;
import static com.oblalor.android.car.fragment.CMyCarFragmentTest.pick;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.open;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.openPublish;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.view.AddressModeView;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the parking place of an order, from my favourites; and the service-area check on the map. */
public class CCarLocationFragmentTest extends AppTest {

    @Test
    public void pickAFavouriteAsTheParkingPlace() throws Exception {
        logIn("13900002105");
        // The favourite is created on the server before the publish page opens, so it is in the
        // list the page loads.
        CMyFragmentTest.<SLPlace>call(cb -> CarWashController.getInstance().getOrSetUserAddress("0",
                LoginHelper.getInstance().getLoginId(), "国贸大厦", "公司", "2", "B2层", "39.9149,116.4654", "set", cb));
        Activity publish = openPublish();
        row(publish, AddressModeView.class).performClick();
        Activity page = open(publish);
        // the server names the place's city: the current one, so on to the details
        waitFor("favourites", () -> pick(page.findViewById(R.id.lay_favorite_and_history_address), "国贸大厦"));
        waitFor("details", () -> page.findViewById(R.id.set_address_layout).getVisibility() == View.VISIBLE);
        assertEquals("B2层", text(page, R.id.et_content2));
        page.findViewById(R.id.sl_actionbar2).findViewById(R.id.txt_title_right).performClick();
        // The two activities were built separately, so the page's result code and data are
        // delivered to the publish page by hand.
        shadowOf(publish).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor("address row", () -> "国贸大厦".equals(row(publish, AddressModeView.class).getText().toString()));
    }

    @Test
    public void aPlaceOutsideTheServiceAreaIsRefused() throws Exception {
        logIn("13900002106");
        System.setProperty("ccar.location", "39.0900,117.2070"); // the device is in a city not served
        try {
            Activity page = openFromMyPage(R.id.lay_favorite_address);
            page.findViewById(R.id.lay_favorite_address_company).performClick();
            // Runs the work posted by the click before the map is opened from the page.
            ShadowLooper.idleMainLooper();
            Activity map = CFavoriteAddressFragmentTest.openMap(page);
            waitFor("service area", () -> "您所在的区域暂时不能服务,敬请期待".equals(text(map, R.id.txt_prompt)));
            map.findViewById(R.id.sl_actionbar).findViewById(R.id.txt_title_right).performClick();
            assertEquals("地址不可用", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared even when the test fails, so later tests don't start in the unserved city.
            System.clearProperty("ccar.location");
        }
    }
}
