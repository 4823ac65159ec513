/*
 * Tests coupon redemption and use across the My tab, a scanned-code page and the order's coupon
 * picker. Its static helpers are shared with MyBalanceFragmentTest. next and open build a
 * FragmentContainerActivity from a started intent, myPageRow logs in and taps a My-tab row, and
 * row finds a list item by its text in the page's pull-to-refresh list. Each test logs in with a
 * different phone number.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.controller.model.CouponEntity;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons: My page → 优惠券 (redeem a code, use it), a scanned code, and the order's coupon picker. */
public class MyCouponsFragmentTest extends AppTest {

    /** The page the activity opened last. */
    static FragmentContainerActivity next(Activity from) {
        // getNextStartedActivity dequeues one intent per call. A second call after a single click
        // gets null, and building the activity from it fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    /** Logs in, opens the My tab and taps one of its rows. */
    static FragmentContainerActivity myPageRow(String phone, int row) throws Exception {
        logIn(phone);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        // The row is clicked right after the tab switch with performClick, without waiting for
        // layout.
        home.findViewById(row).performClick();
        return next(home);
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_list)).getRefreshableView();
    }

    static int row(Activity page, String text) {
        // findIndexOfItemContainingText returns -1 when no item holds the text, which is why the
        // tests check for >= 0 or > 0.
        return shadowOf(list(page.getWindow().getDecorView())).findIndexOfItemContainingText(text);
    }

    static Object content(FragmentContainerActivity page) {
        // The fragment in the container's content slot, used to check which page a click opened.
        return page.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens a page as SLNavigation does from the home page. */
    static FragmentContainerActivity open(String phone, String page, Bundle args) throws Exception {
        logIn(phone);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // Request code 5 is passed along with the page name and arguments.
        SLNavigation.startPageForResult(home, args, page, 5);
        return next(home);
    }

    @Test
    public void redeemCodeListsTheCouponAndUsesItForAnOrder() throws Exception {
        FragmentContainerActivity page = myPageRow("13900001601", R.id.lay_my_coupon);
        ((EditText) page.findViewById(R.id.txt_code)).setText("20160001");
        page.findViewById(R.id.txt_submit).performClick();
        waitFor("listed", () -> row(page, "洗车立减券") >= 0);
        // The success dialog is kept, and its OK button is pressed later to use the coupon.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("成功兑换10元", text(done, R.id.message));
        screenshot(page.getWindow().getDecorView(), "coupons");
        page.findViewById(R.id.txt_title_right).performClick(); // 使用说明
        // The instructions page opens in a new container, and content() checks its fragment type.
        assertTrue(content(next(page)) instanceof MyCouponsInstructionFragment);

        // Pressing OK on the success dialog starts the order page.
        done.findViewById(R.id.txt_ok).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(CPublishFragment.class.getName(), publish.getStringExtra("fragment_class"));
        // the order page takes the coupon: its row shows it and the price leaves it out
        FragmentContainerActivity order = Robolectric.buildActivity(FragmentContainerActivity.class, publish).setup().get();
        // Waits until the price with the coupon reads ￥15; the coupon row must then report 10
        // deducted.
        waitFor("price with the coupon", () -> CPublishFragmentTest.text(order, R.id.txt_price_now).equals("￥15"));
        assertEquals("已抵用10元", CPublishFragmentTest.text(order, R.id.txt_coupon_result));
    }

    @Test
    public void codeWithLettersIsRefused() throws Exception {
        FragmentContainerActivity page = myPageRow("13900001602", R.id.lay_my_coupon);
        ((EditText) page.findViewById(R.id.txt_code)).setText("XC10OFF");
        page.findViewById(R.id.txt_submit).performClick();
        // Checked right after the click without waiting, so the refusal comes on the click itself.
        assertEquals("优惠券兑换码必须是数字", ShadowToast.getTextOfLatestToast());
    }

    /** The extras CaptureActivity gives the charge page for gjcw://scan/coupon?special_code=XC10OFF&type=1. */
    @Test
    public void scannedCouponIsRedeemedAndShownInMyCoupons() throws Exception {
        Bundle args = new Bundle();
        args.putString("special_code", "XC10OFF");
        args.putString("type", "1");
        args.putString("extends_info", null);
        args.putString("product_code", null);
        FragmentContainerActivity charge = open("13900001603", "normal_page_charge_coupon", args);
        // The charge page finishes once the code is redeemed, and the coupon list is built from
        // the intent it started.
        waitFor("redeemed", charge::isFinishing);
        FragmentContainerActivity coupons = next(charge);
        // Another dialog may be the latest one first, so the wait also requires the txt_info view
        // to be present.
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_info) != null);
        assertEquals("成功兑换10元", text(ShadowDialog.getLatestDialog(), R.id.message));
        assertTrue(row(coupons, "洗车立减券") >= 0);
    }

    /** Scanned while logged out: backing out of the login page closes the charge page. */
    @Test
    public void scannedCouponWithLoginCancelledClosesThePage() throws Exception {
        Bundle args = new Bundle();
        args.putString("special_code", "XC10OFF");
        args.putString("type", "1");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        SLNavigation.startPageForResult(home, args, "normal_page_charge_coupon", 5);
        FragmentContainerActivity charge = next(home);
        // While logged out, the charge page has started the login page. Returning RESULT_CANCELED
        // for that request must make the charge page finish.
        shadowOf(charge).receiveResult(shadowOf(charge).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(charge.isFinishing());
    }

    /** The extras CouponModeView gives the picker for the standard wash. */
    @Test
    public void orderCouponPickerRedeemsACodeAndReturnsTheChosenCoupon() throws Exception {
        Bundle args = new Bundle();
        args.putString("product_code", "-1");
        FragmentContainerActivity page = open("13900001604", "normal_page_publish_coupons", args);
        // The fresh account starts with no coupons, so the empty view shows first.
        waitFor("no coupons", () -> page.findViewById(R.id.nodata_container).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.mExchangeButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.editText);
        TextView error = dialog.findViewById(R.id.message);
        code.setText("XC99OFF");
        dialog.findViewById(R.id.txt_ok).performClick();
        // A wrong code keeps the dialog open with the error in its message view.
        waitFor("wrong code", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("兑换码无效,请确认后重新输入", error.getText().toString());

        code.setText("XC10OFF");
        dialog.findViewById(R.id.txt_ok).performClick();
        // Waits until the coupon is listed at an index above 0, then clicks the index where it is
        // found.
        waitFor("listed", () -> row(page, "洗车立减券") > 0);
        shadowOf(list(page.getWindow().getDecorView())).performItemClick(row(page, "洗车立减券"));
        // Choosing the coupon sets RESULT_OK and puts the chosen CouponEntity in the serializable
        // coupon extra.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("洗车立减券", ((CouponEntity) shadowOf(page).getResultIntent().getSerializableExtra("coupon")).couponName);
    }
}
