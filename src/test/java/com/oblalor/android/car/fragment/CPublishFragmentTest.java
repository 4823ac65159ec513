/*
 * Robolectric tests of ordering a wash on the publish page, together with the step helpers that
 * CSalesPromotionFragmentTest and CWaitingPayFragmentTest import statically. openPublish reaches
 * the page through home's quick-order button and waits until settled finds no pending request.
 * pick answers the plate and address pages with a result intent, pickTime chooses the first
 * enabled slot, and submit taps the start button and returns the pay-method list. Each form step
 * waits for the page to settle again, because the page reloads its template after every answer.
 * Outcomes are checked on BackendServer: the fields of the last order and the account balance.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.COrderActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeRechargeBalanceProtocol;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.qrcode.CaptureActivity;
import com.oblalor.android.car.qrcode.camera.CameraManager;
import com.oblalor.android.car.view.AddressModeView;
import com.oblalor.android.car.view.PlateModeView;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/** Ordering a wash on the publish page (上门洗车, a switched service, a washer's QR code) and paying by balance. */
public class CPublishFragmentTest extends AppTest {

    @Test
    public void orderAWashWithInteriorAndPayFromTheBalance() throws Exception {
        String phone = "13900130001";
        logIn(phone);
        // The top-up runs before the order so that balance payment has funds. The dialog below
        // shows the resulting amount.
        topUp();
        FragmentContainerActivity page = openPublish();
        fillForm(page);
        ((View) page.findViewById(R.id.chk_interior).getParent()).findViewById(R.id.main_layout).performClick();
        // Ticking the interior option makes the page fetch a new price, so the label is polled
        // until it reads ￥40.
        waitFor("price with interior", () -> text(page, R.id.txt_price_now).equals("￥40"));
        submit(page).performItemClick(null, 0, 0); // 余额支付
        // 110.0 is the 100 top-up plus its 10 extra. After the ￥40 order, 70.0 remains, which is
        // checked at the end.
        assertEquals("账户余额：110.0元", ((TextView) inDialog(R.id.tv_balance)).getText().toString());
        inDialog(R.id.btn_ok).performClick();
        waitFor("order page", page::isFinishing);
        // Paying from the balance finishes the publish page and starts COrderActivity.
        assertEquals(COrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Field 2 of the last order is its pay state. It reads 1 here; the pending-order tests see
        // 0 while unpaid and 2 after cancelling.
        assertEquals("1", BackendServer.lastOrder(phone)[2]);
        assertEquals(70.0, BackendServer.balance(phone), 0.001);
    }

    @Test
    public void anOrderWithoutATimeIsNotSent() throws Exception {
        String phone = "13900130002";
        logIn(phone);
        FragmentContainerActivity page = openPublish();
        pick(page, PlateModeView.class, "car_plate", car());
        pick(page, AddressModeView.class, "car_location", new SLPlace("bj1", "望京SOHO", "39.9966", "116.4872", ""));
        // With no time picked, the check happens on the page: the toast is already showing without
        // any wait, and no order reaches the server.
        page.findViewById(R.id.btn_start).performClick();
        assertEquals("请选择洗车时间", ShadowToast.getTextOfLatestToast());
        // lastOrder is null when the phone has placed no order.
        assertNull(BackendServer.lastOrder(phone));
    }

    @Test
    public void switchTheServicePackage() throws Exception {
        // This test runs without logIn, so switching the package and opening its detail need no
        // account.
        FragmentContainerActivity page = openPublish();
        switchTo(page, 1); // 一元洗车
        // The template reloads after the switch, so the title and price are read only once the
        // page has settled.
        waitFor("template", () -> settled(page));
        assertEquals("一元洗车", text(page, R.id.txt_title));
        assertEquals("￥1", text(page, R.id.txt_price_now));

        ((View) page.findViewById(R.id.title_arrow).getParent()).performClick();
        // The service list is built from the intent the title started for result.
        FragmentContainerActivity again = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = again.findViewById(R.id.pull_list).findViewById(android.R.id.list);
        // The rows load asynchronously, so the wait compares the child count with the header
        // count.
        waitFor("packages", () -> rows.getChildCount() > rows.getHeaderViewsCount());
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.view_detail_tv).performClick(); // 标准洗车's 查看详情
        FragmentContainerActivity detail = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        // findViewById can return null until the detail's layout is in place, so the button is
        // checked for null before its text is read.
        waitFor("detail", () -> detail.findViewById(R.id.btn_buy) != null && text(detail, R.id.btn_buy).equals("立即下单"));
    }

    @Test
    public void repeatOrdersKeepThePresetAddress() throws Exception {
        logIn("13900130004");
        SLPlace place = new SLPlace("bj1", "望京SOHO", "39.9966", "116.4872", "");
        place.aalat = "39.9906"; // the Gaode point the address page's range check adds
        place.aalng = "116.4808";
        // Three orders are placed in a row, and only the first picks the address. The second and
        // third can submit only if the page keeps the address from the earlier order.
        for (int i = 0; i < 3; i++) {
            FragmentContainerActivity page = openPublish();
            pick(page, PlateModeView.class, "car_plate", car());
            if (i == 0) pick(page, AddressModeView.class, "car_location", place);
            pickTime(page);
            submit(page);
            // Each order's pay dialog is dismissed unanswered, so the order stays unpaid and the
            // next pass starts with no dialog showing.
            dialogWith(R.id.dialog_custiom_select_item_listview).dismiss();
        }
    }

    /** 精洗套餐 is not on sale yet: the server refuses its template, and the page shows its error layout. */
    @Test
    public void aPackageTheServerRefusesShowsTheError() throws Exception {
        FragmentContainerActivity page = openPublish();
        // Row 2 of the service list is the package the server refuses.
        switchTo(page, 2);
        waitFor("error layout", () -> page.findViewById(R.id.nodata_container).getVisibility() == View.VISIBLE);
    }

    /** Picks the row of the service list that the title opens. */
    static void switchTo(FragmentContainerActivity page, int row) throws Exception {
        ((View) page.findViewById(R.id.title_arrow).getParent()).performClick();
        // The same intent builds the list page and is passed back to receiveResult, so the page
        // matches the reply to its own request.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        FragmentContainerActivity select = Robolectric.buildActivity(FragmentContainerActivity.class, asked.intent).setup().get();
        tapRow(select, row);
        // The reply carries whatever result code and intent the list page set when its row was
        // tapped.
        shadowOf(page).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void orderByScanningAWashersCode() throws Exception {
        String phone = "13900130003";
        logIn(phone);
        CHomeActivity home = home(); // it keeps where the phone is, as the location service reports it
        home.findViewById(R.id.btn_title_right).performClick();
        // The frame file must be named before CaptureActivity is built, because its camera reads
        // the file given by CameraManager.FRAME_PROPERTY.
        showToCamera("gjcw://scan/order?employeePuid=E9001&siteId=S1");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling the main looper for one second lets the frame be decoded and the capture activity
        // start the order page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing the property keeps later tests from reading this frame.
        System.clearProperty(CameraManager.FRAME_PROPERTY);
        FragmentContainerActivity page = open(capture);
        // tv_name exists only on the page for a scanned washer, so the wait also requires it to be
        // present.
        waitFor("template", () -> settled(page) && page.findViewById(R.id.tv_name) != null);
        assertEquals("张师傅", text(page, R.id.tv_name));
        pick(page, PlateModeView.class, "car_plate", car());
        submit(page);
        // Field 3 of the last order carries the employeePuid from the scanned text, E9001.
        assertEquals("E9001", BackendServer.lastOrder(phone)[3]);
    }

    // ---- the steps the order tests share ----

    /** The app's start: the home page (the first run's guide pages left unopened). */
    static CHomeActivity home() {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    static FragmentContainerActivity openPublish() throws Exception {
        CHomeActivity home = home();
        home.findViewById(R.id.quick_order).performClick();
        FragmentContainerActivity page = open(home);
        // The page is ready once no progress shows and the price label has been filled.
        waitFor("template", () -> settled(page) && text(page, R.id.txt_price_now).length() > 0);
        return page;
    }

    /** The page the activity opened. */
    static FragmentContainerActivity open(Activity from) throws Exception {
        // peek leaves the intent queued, so the get below returns the same one.
        waitFor("page", () -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits for the page's list and taps the row. */
    static void tapRow(Activity page, int row) throws Exception {
        // The ListView sits inside the pull-to-refresh wrapper, and its row indexes do not count
        // headers.
        ListView list = page.findViewById(R.id.pull_list).findViewById(android.R.id.list);
        // The adapter count must exceed row plus headers. For example, row 3 with one header needs
        // at least five items.
        waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() > row + list.getHeaderViewsCount());
        // performItemClick takes an adapter position, so the header count is added: row 0 with one
        // header clicks position 1.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static CommonlyUsedCarPlate car() {
        CommonlyUsedCarPlate car = new CommonlyUsedCarPlate();
        car.car_number = "京A12345";
        car.car_category = "1";
        return car;
    }

    /** The car and place as their pages return them, and the first free slot of tomorrow. */
    static void fillForm(FragmentContainerActivity page) throws Exception {
        // Plate, address and time are filled in that order, and each pick waits for the page to
        // settle before the next one.
        pick(page, PlateModeView.class, "car_plate", car());
        pick(page, AddressModeView.class, "car_location", new SLPlace("bj1", "望京SOHO", "39.9966", "116.4872", ""));
        pickTime(page);
    }

    static void pickTime(FragmentContainerActivity page) throws Exception {
        // findViewById returns the first main_layout under the mode container, and tapping it
        // opens the calendar dialog.
        page.findViewById(R.id.lay_mode_container).findViewById(R.id.main_layout).performClick();
        waitFor("calendar", () -> dialogWith(R.id.date_list_view) != null);
        // Switches the dialog to its second date before the slots are read.
        inDialog(R.id.data_and_time_2_date_layout).performClick();
        GridView slots = inDialog(R.id.date_list_view);
        int free = 0;
        while (!slots.getAdapter().isEnabled(free)) free++;
        slots.performItemClick(null, free, 0);
    }

    /** Taps 立即下单 and returns the ways to pay the order offers. */
    static ListView submit(Activity page) throws Exception {
        View start = page.findViewById(R.id.btn_start);
        (start != null ? start : page.findViewById(R.id.btn_start2)).performClick();
        waitFor("pay dialog", () -> dialogWith(R.id.dialog_custiom_select_item_listview) != null);
        return inDialog(R.id.dialog_custiom_select_item_listview);
    }

    /** Taps the mode view's row and answers the page it opens as that page would. */
    static void pick(FragmentContainerActivity page, Class<?> row, String key, java.io.Serializable value) throws Exception {
        LinearLayout modes = page.findViewById(R.id.lay_mode_container);
        // Only children whose class equals row exactly get their et_content clicked; a subclass
        // would not match.
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (modes.getChildAt(i).getClass() == row) modes.getChildAt(i).findViewById(R.id.et_content).performClick();
        }
        // The tap started a page for result, and that request is answered with RESULT_OK and the
        // value under key, as the page would finish.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(key, value));
        // The page reloads its template after each answer, so the next step waits for it to
        // settle.
        waitFor("template again", () -> settled(page));
    }

    /** The latest showing dialog that holds the view. */
    static Dialog dialogWith(int id) {
        // found is overwritten on every match, so the dialog shown last that still shows the view
        // wins. The result is null when no showing dialog holds it.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    static <T extends View> T inDialog(int id) {
        // Callers reach this only after a dialog holding the id has appeared, since dialogWith
        // returns null otherwise.
        return dialogWith(id).findViewById(id);
    }

    /** True once the page shows its content and no request of it is pending (no progress dialog). */
    static boolean settled(Activity page) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A showing dialog with a ProgressBar anywhere in its view tree counts as a pending
            // request.
            if (d.isShowing() && busy(d.getWindow().getDecorView())) return false;
        }
        // Besides dialogs, the page's own waiting layout must also be hidden.
        return page.findViewById(R.id.lay_waiting_container).getVisibility() != View.VISIBLE;
    }

    private static boolean busy(View v) {
        if (v instanceof ProgressBar) return true;
        // The instanceof test in the loop condition lets a leaf view end the loop without a
        // separate branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (busy(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** Tops the balance up by 100 (+10) through Alipay, the payment made as the pay service would report it. */
    static void topUp() throws Exception {
        // A one-element array lets the anonymous callback hand its result to the waiting lambda,
        // because captured locals must be effectively final.
        CreativeLifeRechargeBalanceProtocol[] got = new CreativeLifeRechargeBalanceProtocol[1];
        CarWashController.getInstance().requestCreativeLifeRechargeBalance("D100", "alipay",
                new BaseController.BaseCallBack<CreativeLifeRechargeBalanceProtocol>() {
                    public void onSuccess(CreativeLifeRechargeBalanceProtocol p) { got[0] = p; }
                    // On failure got[0] stays null, so the wait below never sees it set.
                    public void onFail(CreativeLifeRechargeBalanceProtocol p, int errorNo) { }
                });
        waitFor("recharge order", () -> got[0] != null);
        // Marking the recharge order paid on the server credits the balance, which the first test
        // reads as 110.0.
        BackendServer.markPaid(got[0].orderId);
    }

    /** Writes the QR code into the picture the stand-in camera shows. */
    static void showToCamera(String text) throws Exception {
        // Each set bit of the 300x300 matrix becomes a black pixel and each clear bit a white one.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // The path is relative to the working directory, inside its target folder.
        File file = new File("target", "qrcode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The frame path reaches the camera through a system property, which
        // orderByScanningAWashersCode clears after use.
        System.setProperty(CameraManager.FRAME_PROPERTY, file.getPath());
    }
}
