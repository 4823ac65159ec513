/*
 * Exercises the order detail page against the replacement backend. Most tests go through open,
 * which logs a phone in, creates and pays an order, and advances it on the server a given number
 * of steps. open then reaches the page the way a user does, from the home page's orders tab. The
 * tests act on the timeline rows, dialogs and the washer map, then check the intents, toasts,
 * titles and marker positions that follow.
 */
package com.oblalor.android.car.activities;

import static com.oblalor.android.car.fragment.CHomeOrderListFragmentTest.order;
import static com.oblalor.android.car.fragment.CHomeOrderListFragmentTest.ordersTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.fragment.CHomeOrderListFragment;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Order detail: timeline, washer and photos, cancel, comment and share, washer position, calls. */
public class COrderActivityTest extends AppTest {

    /** Logs in, creates and pays an order, moves it the given steps, then opens it from the orders tab. */
    static COrderActivity open(String phone, int steps, String... photos) throws Exception {
        logIn(phone);
        CNeedsStatus o = order(phone);
        // The order is marked paid on the backend before any step is advanced.
        BackendServer.markPaid(o.order_id);
        // Each advance moves the order one step, and the same photo names are passed at every
        // step.
        for (int i = 0; i < steps; i++) BackendServer.advance(o.needs_puid, photos);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        CHomeOrderListFragment tab = ordersTab(home, 1);
        ((ListView) tab.getView().findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!COrderActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity(); // past the first run's feature guide
        }
        // The page is built from the intent the list click produced, so it gets the same extras as
        // in the app.
        COrderActivity page = Robolectric.buildActivity(COrderActivity.class, next).setup().get();
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        // open returns only after the timeline has at least one row, so callers can read its first
        // child at once.
        waitFor("timeline", () -> timeline.getChildCount() > 0);
        return page;
    }

    static String text(View v, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void timelineShowsTheWasherAndOpensThePhotos() throws Exception {
        // After four steps the top row reads 洗车完成, and that row carries the two after-wash photos.
        COrderActivity page = open("13900015101", 4, "after1.jpg", "after2.jpg");
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        assertEquals("洗车完成", text(timeline.getChildAt(0), R.id.title));
        assertTrue(text(page.findViewById(R.id.rl_employee_info), R.id.employee_name).matches("[张李]师傅")); // a Beijing washer
        screenshot(page.getWindow().getDecorView(), "order_timeline");
        GridView photos = timeline.getChildAt(0).findViewById(R.id.wash_car_done_photo);
        // Clicking position 1 picks the second photo. The viewer intent carries the whole thumbs
        // list.
        photos.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        ArrayList<SLImageBean> thumbs = viewer.getParcelableArrayListExtra("thumbs");
        assertTrue(thumbs.get(1).url.endsWith("/image/after2.jpg"));
        ImageViewerActivity images = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        // 2/2 shows the viewer opened on the clicked photo, the second of two.
        assertEquals("2/2", ((TextView) images.findViewById(R.id.txt_pager)).getText().toString());
    }

    @Test
    public void aPhotoOpenedInTheViewerStopsItsSpinnerOnceLoaded() throws Exception {
        // The viewer is opened directly with one photo from the backend, with no order or login.
        SLImageBean photo = new SLImageBean();
        photo.url = System.getProperty("ccar.server") + "/image/placeholder.png";
        ArrayList<SLImageBean> thumbs = new ArrayList<SLImageBean>();
        thumbs.add(photo);
        ImageViewerActivity images = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putParcelableArrayListExtra("thumbs", thumbs)).setup().get();
        View spinner = images.findViewById(R.id.progress_bar);
        // The spinner is GONE once the image has loaded.
        waitFor("the photo", () -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void cancelNeedsAReasonThenCancels() throws Exception {
        // With no steps the order is just paid, and the title's right button starts the cancel.
        COrderActivity page = open("13900015102", 0);
        page.findViewById(R.id.txt_title_right).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Confirming with no reason picked keeps the dialog open and only shows a toast.
        reasons.findViewById(R.id.txt_ok).performClick();
        assertEquals("请选择一个取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        ((ListView) reasons.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // After the row at position 2 is picked, confirming sends the cancel, and the top timeline
        // row then reads 退款中.
        reasons.findViewById(R.id.txt_ok).performClick();
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        waitFor("cancelled", () -> timeline.getChildCount() > 0 && "退款中".equals(text(timeline.getChildAt(0), R.id.title)));
        // Once the order is cancelled, the cancel button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.txt_title_right).getVisibility());
        screenshot(page.getWindow().getDecorView(), "order_cancelled");
    }

    @Test
    public void commentOnAFinishedWashThenShare() throws Exception {
        COrderActivity page = open("13900015103", 4);
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        // The star control on the finished row opens the comment dialog.
        timeline.getChildAt(0).findViewById(R.id.wash_car_start_or_done_star_click).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.dialog_content_et)).setText("洗得干净");
        comment.findViewById(R.id.dialog_submit).performClick();
        // After the comment is submitted, the top row reads 已评价 and shows the typed text.
        waitFor("commented", () -> timeline.getChildCount() > 0 && "已评价".equals(text(timeline.getChildAt(0), R.id.title)));
        assertEquals("洗得干净", text(timeline.getChildAt(0), R.id.comment_success_content));
        // After commenting, the title's right button reads 分享.
        assertEquals("分享", text(page.getWindow().getDecorView(), R.id.txt_title_right));
        // The share dialog is recognised by its lay_weibo view.
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lay_weibo) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trackTheWasherUntilHeArrives() throws Exception {
        // Two steps bring the order to the point where the row offers the washer's location.
        COrderActivity page = open("13900015104", 2);
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        timeline.getChildAt(0).findViewById(R.id.employee_go_location).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        EmployeeLocationActivity map = Robolectric.buildActivity(EmployeeLocationActivity.class, next).setup().get();
        List<Overlay> markers = ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays();
        // Waits for two overlays; the checks below treat the first as the user and the second as
        // the washer.
        waitFor("user and washer", () -> markers.size() == 2);
        assertEquals(text(page.getWindow().getDecorView(), R.id.employee_name), text(map.getWindow().getDecorView(), R.id.tv_name));
        LatLng user = ((Marker) markers.get(0)).getPosition();
        // At first the washer is away from the user: the two latitudes differ by more than 1e-6.
        assertNotEquals(user.latitude, ((Marker) markers.get(1)).getPosition().latitude, 1e-6);
        screenshot(map.getWindow().getDecorView(), "order_washer_map");
        map.findViewById(R.id.ib_phone).performClick(); // the washer card's call button, then the number row
        // rows is the grandparent of the first item's text view, so getChildAt(1) is the second
        // row in that dialog.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_text).getParent().getParent();
        rows.getChildAt(1).performClick();
        // The washer's number is one of the backend's two washer numbers.
        assertTrue(shadowOf(map.getApplication()).getNextStartedActivity().getDataString().matches("tel:1390000000[12]"));

        BackendServer.advance(((CNeedsEntity) next.getSerializableExtra("needs_entity")).mNeedsPuid); // he arrives, washing starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the next poll
        // After that poll, the washer marker sits on the user's latitude.
        waitFor("washer at the car", () -> Math.abs(((Marker) markers.get(1)).getPosition().latitude - user.latitude) < 1e-6);
    }

    @Test
    public void callTheWasherAndCustomerService() throws Exception {
        // One step is enough for the washer's phone button to be shown.
        COrderActivity page = open("13900015105", 1);
        page.findViewById(R.id.employee_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        Intent call = shadowOf(page.getApplication()).getNextStartedActivity();
        // The washer call is placed with ACTION_CALL straight away, not shown in the dialer first.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().matches("tel:1390000000[12]"));

        // The customer-service panel's tel entry leads to the same call dialog as the washer call.
        page.findViewById(R.id.zi_xun_ke_fu).performClick();
        page.findViewById(R.id.tel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        // The customer-service call goes to the fixed number 4000000000.
        assertEquals("tel:4000000000", shadowOf(page.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void loggedOutTheOrderOffersARetryInsteadOfEndlessLoading() throws Exception {
        CNeedsEntity order = new CNeedsEntity();
        // No login here: the order is made only from JSON with needs_puid N1 and status 1.
        order.parseFromJSON("{\"needs_puid\":\"N1\",\"needs_status\":1}");
        COrderActivity page = Robolectric.buildActivity(COrderActivity.class,
                new Intent().putExtra("needs_entity", order)).setup().get();
        // When loading fails without a login, the progress dialog must be closed and the no-data
        // view shown, instead of a spinner that never ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_container).getVisibility());
    }
}
