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

/** Coupons: My page → 优惠券 (redeem a code, use it), and a scanned coupon code. */
public class MyCouponsFragmentTest extends AppTest {

    /** The page the activity opened last. */
    static FragmentContainerActivity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    /** Logs in, opens the My tab and taps one of its rows. */
    static FragmentContainerActivity myPageRow(String phone, int row) throws Exception {
        logIn(phone);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        home.findViewById(row).performClick();
        return next(home);
    }

    static ListView list(Activity page) {
        return list(page.getWindow().getDecorView());
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_list)).getRefreshableView();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void redeemCodeListsTheCouponAndUsesItForAnOrder() throws Exception {
        FragmentContainerActivity page = myPageRow("13900001601", R.id.lay_my_coupon);
        ((EditText) page.findViewById(R.id.txt_code)).setText("20160001");
        page.findViewById(R.id.txt_submit).performClick();
        waitFor("listed", () -> shadowOf(list(page)).findIndexOfItemContainingText("洗车立减券") >= 0);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("成功兑换10元", text(done, R.id.message));
        screenshot(page.getWindow().getDecorView(), "coupons");

        done.findViewById(R.id.txt_ok).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(CPublishFragment.class.getName(), publish.getStringExtra("fragment_class"));
        assertEquals("10", ((CouponEntity) publish.getSerializableExtra("coupon")).price);
    }

    @Test
    public void codeWithLettersIsRefused() throws Exception {
        FragmentContainerActivity page = myPageRow("13900001602", R.id.lay_my_coupon);
        ((EditText) page.findViewById(R.id.txt_code)).setText("XC10OFF");
        page.findViewById(R.id.txt_submit).performClick();
        assertEquals("优惠券兑换码必须是数字", ShadowToast.getTextOfLatestToast());
    }

    /** The scanner opens the charge page with the code's special_code and type (see CaptureActivity). */
    @Test
    public void scannedCouponIsRedeemedAndShownInMyCoupons() throws Exception {
        logIn("13900001603");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("special_code", "XC10OFF");
        args.putString("type", "1");
        args.putString("extends_info", null);
        args.putString("product_code", null);
        SLNavigation.startPage(home, args, "normal_page_charge_coupon");
        FragmentContainerActivity charge = next(home);
        waitFor("redeemed", charge::isFinishing);
        FragmentContainerActivity coupons = next(charge);
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_info) != null);
        assertEquals("成功兑换10元", text(ShadowDialog.getLatestDialog(), R.id.message));
        assertTrue(shadowOf(list(coupons)).findIndexOfItemContainingText("洗车立减券") >= 0);
    }
}
