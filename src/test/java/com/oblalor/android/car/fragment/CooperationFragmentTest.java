/*
 * Covers ordering through a cooperation code, using navigation helpers from the static imports of
 * CPublishFragmentTest and CSalesPromotionFragmentTest. enterCode opens the VIP page from home,
 * types a code and presses next. The success test then opens the partner's product list, taps its
 * first row, opens the detail, moves on to the order form and submits, and checks the last order
 * BackendServer stored for the phone. The failure test expects an error toast and no started page.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CPublishFragmentTest.*;
import static com.oblalor.android.car.fragment.CSalesPromotionFragmentTest.orderFromDetail;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** The VIP / partner order: a cooperation code, the partner's product, its detail and the order. */
public class CooperationFragmentTest extends AppTest {

    @Test
    public void orderAPartnerProductWithACooperationCode() throws Exception {
        String phone = "13900160001";
        logIn(phone);
        // open builds the page the VIP page started once the code was accepted, which lists the
        // partner's products.
        FragmentContainerActivity products = open(enterCode("B2001"));
        tapRow(products, 0); // 物业专享洗车
        // open(products) builds the detail page that the row tap started, and orderFromDetail
        // moves from it to the order form.
        FragmentContainerActivity page = orderFromDetail(open(products));
        assertEquals("物业专享洗车", text(page, R.id.publish_cooperate_title));
        assertEquals("￥15", text(page, R.id.txt_price_now2));
        submit(page);
        // copyOfRange(…, 4, 6) takes exactly elements 4 and 5 of the stored order. They must hold
        // the product code "B2001-1" and the cooperation code "B2001".
        assertArrayEquals(new String[]{"B2001-1", "B2001"}, Arrays.copyOfRange(BackendServer.lastOrder(phone), 4, 6));
    }

    @Test
    public void aWrongCodeOpensNothing() throws Exception {
        FragmentContainerActivity vip = enterCode("B9999");
        // The code is checked by a request, so the test waits until any toast appears before
        // reading it.
        waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("合作码不存在,请确认后重新输入", ShadowToast.getTextOfLatestToast());
        // No started activity means the wrong code did not lead on to the product list.
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    /** Home, VIP下单, the code entered and 下一步 pressed. */
    private static FragmentContainerActivity enterCode(String code) throws Exception {
        CHomeActivity home = home();
        home.findViewById(R.id.vip_order).performClick();
        FragmentContainerActivity vip = open(home);
        ((EditText) vip.findViewById(R.id.et_cooperation_code)).setText(code);
        vip.findViewById(R.id.btn_next).performClick();
        return vip;
    }
}
