package com.oblalor.android.car.activities;

import static com.oblalor.android.car.fragment.CHomeOrderListFragmentTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.fragment.CHomeOrderListFragment;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

/** Order detail: timeline, washer and photos, cancel, comment and share, washer position, calls. */
public class COrderActivityTest extends AppTest {

    /** Logs in, creates and pays an order, moves it the given steps, then opens it from the orders tab. */
    static COrderActivity open(String phone, int steps, String... photos) throws Exception {
        logIn(phone);
        CNeedsStatus o = order(phone);
        BackendServer.markPaid(o.order_id);
        for (int i = 0; i < steps; i++) BackendServer.advance(o.needs_puid, photos);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_order_list).performClick();
        CHomeOrderListFragment tab = (CHomeOrderListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_view_pager + ":1");
        waitFor("list", () -> tab.needsList.size() == 1);
        ListView list = tab.getView().findViewById(android.R.id.list);
        shadowOf(home).getNextStartedActivity();
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        COrderActivity page = Robolectric.buildActivity(COrderActivity.class, next).setup().get();
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        waitFor("timeline", () -> timeline.getChildCount() > 0);
        return page;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void timelineShowsTheWasherAndOpensThePhotos() throws Exception {
        COrderActivity page = open("13900015101", 4, "after1.jpg", "after2.jpg");
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        assertEquals("洗车完成", text(timeline.getChildAt(0), R.id.title));
        assertEquals("张师傅", text(page.findViewById(R.id.rl_employee_info), R.id.employee_name));
        screenshot(page.getWindow().getDecorView(), "order_timeline");
        GridView photos = timeline.getChildAt(0).findViewById(R.id.wash_car_done_photo);
        photos.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        ArrayList<SLImageBean> thumbs = viewer.getParcelableArrayListExtra("thumbs");
        assertTrue(thumbs.get(1).url.endsWith("/image/after2.jpg"));
        ImageViewerActivity images = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals("2/2", ((TextView) images.findViewById(R.id.txt_pager)).getText().toString());
    }

    @Test
    public void cancelWithAReason() throws Exception {
        COrderActivity page = open("13900015102", 0);
        page.findViewById(R.id.txt_title_right).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.txt_ok).performClick();
        assertEquals("请选择一个取消原因", ShadowToast.getTextOfLatestToast());
        ListView list = reasons.findViewById(R.id.listview);
        list.performItemClick(null, 2, 2);
        reasons.findViewById(R.id.txt_ok).performClick();
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        waitFor("cancelled", () -> timeline.getChildCount() > 0 && "退款中".equals(text(timeline.getChildAt(0), R.id.title)));
        screenshot(page.getWindow().getDecorView(), "order_cancelled");
    }

    @Test
    public void commentOnAFinishedWashThenShare() throws Exception {
        COrderActivity page = open("13900015103", 4);
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        timeline.getChildAt(0).findViewById(R.id.wash_car_start_or_done_star_click).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.dialog_content_et)).setText("洗得干净");
        comment.findViewById(R.id.dialog_submit).performClick();
        waitFor("commented", () -> timeline.getChildCount() > 0 && "已评价".equals(text(timeline.getChildAt(0), R.id.title)));
        assertEquals("洗得干净", text(timeline.getChildAt(0), R.id.comment_success_content));
        assertEquals("分享", text(page, R.id.txt_title_right));
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != comment && ShadowDialog.getLatestDialog().isShowing());
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "order_share");
    }

    @Test
    public void trackTheWasherAndCallHim() throws Exception {
        COrderActivity page = open("13900015104", 2);
        LinearLayout timeline = page.findViewById(R.id.ll_order_container);
        timeline.getChildAt(0).findViewById(R.id.employee_go_location).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        EmployeeLocationActivity map = Robolectric.buildActivity(EmployeeLocationActivity.class, next).setup().get();
        waitFor("washer", () -> "张师傅".equals(text(map.findViewById(R.id.tv_name).getRootView(), R.id.tv_name)));
        screenshot(map.getWindow().getDecorView(), "order_washer_map");

        page.findViewById(R.id.employee_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        Intent call = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }
}
