package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

/** Orders tab: my orders with the unread dot, and deleting a finished order. */
public class CHomeOrderListFragmentTest extends AppTest {

    /** Creates a standard wash as the publish page sends it (the first free slot from tomorrow on). */
    public static CNeedsStatus order(String phone) throws Exception {
        final Object[] result = new Object[1];
        String[] periods = {"08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00"};
        for (int i = 0; i < 36 && !(result[0] instanceof CNeedsStatus); i++) {
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + (1 + i / 6) * 86400000L));
            String[] slot = periods[i % 6].split("-");
            Map<String, String> p = new HashMap<>();
            p.put("phone", phone);
            p.put("carNumber", "京A" + phone.substring(6));
            p.put("carCategory", "1");
            p.put("address", "望京SOHO");
            p.put("latlng", "39.9966,116.4872");
            p.put("mapType", "1");
            p.put("jobTime", day + " " + slot[0] + "," + day + " " + slot[1] + ",3");
            p.put("washInterior", "0");
            p.put("userId", LoginHelper.getInstance().getLoginId());
            p.put("cityId", "12");
            result[0] = null;
            CarWashController.getInstance().createNeedsPost(p, new BaseController.BaseCallBack<CNeedsStatus>() {
                public void onSuccess(CNeedsStatus s) { result[0] = s; }
                public void onFail(CNeedsStatus s, int errNo) { result[0] = s.getErrorDetail(); }
            });
            waitFor("order", () -> result[0] != null);
        }
        assertTrue("no order: " + result[0], result[0] instanceof CNeedsStatus);
        return (CNeedsStatus) result[0];
    }

    static CHomeOrderListFragment ordersTab(CHomeActivity home) {
        home.findViewById(R.id.rl_order_list).performClick();
        return (CHomeOrderListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_view_pager + ":1");
    }

    @Test
    public void listShowsMyOrdersAndTheUnreadDot() throws Exception {
        logIn("13900015001");
        CNeedsStatus unpaid = order("13900015001");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        CHomeOrderListFragment tab = ordersTab(home);
        waitFor("list", () -> tab.needsList.size() == 1);
        ListView list = tab.getView().findViewById(R.id.pull_list).findViewById(android.R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_needs_status)).getText().toString());
        assertEquals(unpaid.needs_puid, tab.needsList.get(0).mNeedsPuid);
        waitFor("dot", () -> home.findViewById(R.id.order_unread_count).getVisibility() == View.VISIBLE);
        screenshot(home.getWindow().getDecorView(), "orders_list");
    }
}
