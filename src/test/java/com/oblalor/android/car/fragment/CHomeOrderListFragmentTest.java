/*
 * Tests the home page's orders tab against the backend server. order books a wash straight through
 * CarWashController, as the publish page would. Each test then builds CHomeActivity, opens the tab
 * with ordersTab and reads the first order row through row. One test checks an unpaid order's
 * status text and the unread dot. The other marks the order paid and advances it four times
 * through BackendServer, then deletes it from its row and checks the list, the dot and the empty
 * view. Both log in first, because order reads the login id.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

/** Orders tab: my orders with the unread dot, and deleting a finished order. */
public class CHomeOrderListFragmentTest extends AppTest {

    /** Creates a standard wash as the publish page sends it (the first free slot from tomorrow on). */
    public static CNeedsStatus order(String phone) throws Exception {
        // One-slot array so the anonymous callback can hand back either the order or, on failure,
        // its error detail.
        final Object[] result = new Object[1];
        String[] periods = {"08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00"};
        // Tries at most 36 slots, six periods on each of six days, and moves on only while the
        // last reply contains 约满; any other failure ends the loop and fails the assertion below.
        // For example, i = 7 books the 10:00-12:00 period two days ahead.
        for (int i = 0; i < 36 && (i == 0 || String.valueOf(result[0]).contains("约满")); i++) { // next slot when full
            // 86400000 ms is one day, so i = 0 to 5 fall tomorrow and i = 6 the day after, since 1
            // + 6 / 6 = 2.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + (1 + i / 6) * 86400000L));
            String[] slot = periods[i % 6].split("-");
            Map<String, String> p = new HashMap<>();
            p.put("phone", phone);
            // substring(6) keeps the digits after the sixth, so 13900015001 gives the plate
            // 京A15001.
            p.put("carNumber", "京A" + phone.substring(6));
            p.put("carCategory", "1");
            p.put("address", "望京SOHO");
            p.put("latlng", "39.9966,116.4872");
            p.put("mapType", "1");
            // The slot's start and end, each prefixed with the day, joined by commas and followed
            // by 3, as in "day 08:00,day 10:00,3".
            p.put("jobTime", day + " " + slot[0] + "," + day + " " + slot[1] + ",3");
            p.put("washInterior", "0");
            p.put("userId", LoginHelper.getInstance().getLoginId());
            p.put("cityId", "12");
            // Cleared on each pass so the wait below ends on this request's reply, not the
            // previous one.
            result[0] = null;
            CarWashController.getInstance().createNeedsPost(p, new BaseController.BaseCallBack<CNeedsStatus>() {
                public void onSuccess(CNeedsStatus s) { result[0] = s; }
                public void onFail(CNeedsStatus s, int errNo) { result[0] = s.getErrorDetail(); }
            });
            waitFor("order", () -> result[0] != null);
        }
        // Fails with the last reply's text when no slot could be booked.
        assertTrue("no order: " + result[0], result[0] instanceof CNeedsStatus);
        return (CNeedsStatus) result[0];
    }

    /** Opens the orders tab of the home page and waits for its list. */
    public static CHomeOrderListFragment ordersTab(CHomeActivity home, int orders) throws Exception {
        home.findViewById(R.id.rl_order_list).performClick();
        // Runs the main looper's work due within a second before the tab's fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tag is the one FragmentPagerAdapter gives the page at position 1 of home_view_pager.
        CHomeOrderListFragment tab = (CHomeOrderListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_view_pager + ":1");
        // Waits until the list holds exactly orders entries, so callers pass how many they
        // created.
        waitFor("list", () -> tab.needsList.size() == orders);
        return tab;
    }

    static View row(CHomeOrderListFragment tab) {
        ListView list = tab.getView().findViewById(android.R.id.list);
        // Builds adapter position 1 afresh with no view to recycle, so the row reflects the
        // current data.
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void listShowsMyOrdersAndTheUnreadDot() throws Exception {
        logIn("13900015001");
        CNeedsStatus unpaid = order("13900015001");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        CHomeOrderListFragment tab = ordersTab(home, 1);
        // The tab's first order must be the one just created, matched by its puid.
        assertEquals(unpaid.needs_puid, tab.needsList.get(0).mNeedsPuid);
        assertEquals("待支付", ((TextView) row(tab).findViewById(R.id.tv_needs_status)).getText().toString());
        waitFor("dot", () -> home.findViewById(R.id.order_unread_count).getVisibility() == View.VISIBLE);
        screenshot(home.getWindow().getDecorView(), "orders_list");
    }

    @Test
    public void deleteAFinishedOrder() throws Exception {
        logIn("13900015002");
        CNeedsStatus done = order("13900015002");
        BackendServer.markPaid(done.order_id);
        // The paid order is advanced four times so the list shows it as finished, with its wash
        // time and delete button.
        for (int i = 0; i < 4; i++) BackendServer.advance(done.needs_puid);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        CHomeOrderListFragment tab = ordersTab(home, 1);
        View row = row(tab);
        assertEquals("本次洗车用时：0分钟", ((TextView) row.findViewById(R.id.wash_car_consume_time)).getText().toString());
        waitFor("dot for the comment", () -> home.findViewById(R.id.order_unread_count).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.delete_order_btn).performClick();
        // Confirms the dialog that the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The local list is already empty after the delete, before any reload.
        assertTrue(tab.needsList.isEmpty());
        waitFor("no dot", () -> home.findViewById(R.id.order_unread_count).getVisibility() == View.INVISIBLE);
        // Posting the event makes the tab reload; only then does the empty view show.
        EventBus.getDefault().post(new RefreshOrderListEvent()); // the server lists it no more
        waitFor("empty list", () -> tab.getView().findViewById(R.id.no_list).getVisibility() == View.VISIBLE);
    }
}
