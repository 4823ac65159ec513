/*
 * A Robolectric test that reaches a special-price product through the activity list and orders it.
 * It reuses CPublishFragmentTest's statically imported helpers to open pages, tap rows, fill the
 * form and submit. orderFromDetail holds the shared final steps: wait for the detail's buy button,
 * open the order page and fill it.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CPublishFragmentTest.*;
import static org.junit.Assert.assertEquals;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;

import org.junit.Test;

import backend.BackendServer;

/** Special-price products: the activity list's 特价洗车, a product's detail, and its order. */
public class CSalesPromotionFragmentTest extends AppTest {

    @Test
    public void orderASpecialPriceProduct() throws Exception {
        String phone = "13900150001";
        logIn(phone);
        CHomeActivity home = home();
        home.findViewById(R.id.promotions).performClick();
        FragmentContainerActivity activities = open(home);
        tapRow(activities, 3); // 特价洗车
        FragmentContainerActivity sales = open(activities);
        tapRow(sales, 0); // 一元洗车
        FragmentContainerActivity page = orderFromDetail(open(sales));
        // The order page shows the product's own price of ￥1.
        assertEquals("￥1", text(page, R.id.txt_price_now));
        submit(page);
        // Field 4 of the server's last order is the product id, P1001 for this product.
        assertEquals("P1001", BackendServer.lastOrder(phone)[4]);
    }

    /** Waits for the product's detail, taps 立即下单 and fills in the order page it opens. */
    static FragmentContainerActivity orderFromDetail(FragmentContainerActivity detail) throws Exception {
        waitFor("detail", () -> text(detail, R.id.btn_buy).equals("立即下单"));
        detail.findViewById(R.id.btn_buy).performClick();
        FragmentContainerActivity page = open(detail);
        // The wait requires the mode container's first main_layout, because fillForm clicks it
        // next.
        waitFor("template", () -> settled(page) && page.findViewById(R.id.lay_mode_container).findViewById(R.id.main_layout) != null);
        fillForm(page);
        return page;
    }
}
