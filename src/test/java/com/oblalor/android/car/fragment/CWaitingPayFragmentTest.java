package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CPublishFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;
import com.oblalor.android.ccar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A pending order: paid later from the orders tab (待付款) by balance, Alipay or WeChat, or cancelled there. */
public class CWaitingPayFragmentTest extends AppTest {

    @Test
    public void payLaterWhereBalanceIsShortAlipayLeavesItUnpaidAndWeChatPays() throws Exception {
        String phone = "13900140001";
        FragmentContainerActivity page = orderAndPayLater(phone);
        assertEquals("  ￥ 25", text(page, R.id.tv_wash_car_price));

        payWith(page, 0); // 余额支付 with no balance: the page offers a top-up
        inDialog(R.id.txt_cancel).performClick();

        PayTask.setNextPaymentPaid(false);
        payWith(page, 1); // 支付宝: the stand-in answers unpaid
        waitFor("alipay", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", BackendServer.lastOrder(phone)[2]);
        assertFalse(page.isFinishing());

        WXAPIFactory.setNextPaymentPaid(true); // the test's own call: this payment is made
        payWith(page, 2); // 微信: the pay page, and WeChat's answer to it
        waitFor("wechat", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent answer = shadowOf(page).getNextStartedActivity();
        if (answer.getExtras() == null) answer = shadowOf(page).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        waitFor("paid", page::isFinishing);
        assertEquals("1", BackendServer.lastOrder(phone)[2]);
    }

    @Test
    public void cancelAPendingOrder() throws Exception {
        String phone = "13900140002";
        FragmentContainerActivity page = orderAndPayLater(phone);
        page.findViewById(R.id.txt_title_right).performClick(); // 取消订单
        inDialog(R.id.btn_datetime_sure).performClick();
        waitFor("cancelled", page::isFinishing);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", BackendServer.lastOrder(phone)[2]);
    }

    /** The detail is refused (the session ended); after logging in again a tap on the error view loads it. */
    @Test
    public void aFailedDetailLoadsFromTheErrorView() throws Exception {
        String phone = "13900140003";
        Intent order = orderAndPayLater(phone).getIntent();
        BackendServer.endSession(phone);
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, order).setup().get();
        waitFor("error", () -> page.findViewById(R.id.nodata_container).getVisibility() == android.view.View.VISIBLE);
        logIn(phone);
        page.findViewById(R.id.nodata_container).performClick();
        waitFor("order detail", () -> text(page, R.id.tv_wash_car_price).length() > 0);
    }

    /** Orders a wash, chooses 稍后付款, and opens the order from the orders tab. */
    private static FragmentContainerActivity orderAndPayLater(String phone) throws Exception {
        logIn(phone);
        FragmentContainerActivity publish = openPublish();
        fillForm(publish);
        submit(publish);
        inDialog(R.id.lay_cancel).performClick(); // 稍后付款
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.rl_order_list).performClick();
        tapRow(home, 0);
        FragmentContainerActivity page = open(home);
        waitFor("order detail", () -> text(page, R.id.tv_wash_car_price).length() > 0);
        return page;
    }

    private static void payWith(FragmentContainerActivity page, int way) {
        page.findViewById(R.id.btn_pay).performClick();
        CPublishFragmentTest.<android.widget.ListView>inDialog(R.id.dialog_custiom_select_item_listview).performItemClick(null, way, 0);
    }
}
