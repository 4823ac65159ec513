package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.view.PlateModeView;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 16: home → 上门洗车 → the plate row → 车辆信息: pick one of my saved cars for the order. */
public class CCarPlateFragmentTest extends AppTest {

    @Test
    public void pickASavedCarForTheOrder() throws Exception {
        logIn("13900002103");
        final Object[] saved = new Object[1];
        CarWashController.getInstance().saveOrUpdateCarInfo(LoginHelper.getInstance().getLoginId(), "101", "1",
                "京B54321", "", null, new BaseController.BaseCallBack<CommonlyUsedCarPlate>() {
                    public void onSuccess(CommonlyUsedCarPlate p) { saved[0] = p.status; }
                    public void onFail(CommonlyUsedCarPlate p, int errorNo) { saved[0] = -errorNo; }
                });
        waitFor("car saved", () -> saved[0] != null);

        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) { } // the first run's guide pages
        home.findViewById(R.id.quick_order).performClick();
        FragmentContainerActivity publish = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PlateModeView[] plateRow = new PlateModeView[1];
        waitFor("order form", () -> (plateRow[0] = find(publish.getWindow().getDecorView(), PlateModeView.class)) != null);
        plateRow[0].findViewById(R.id.et_content).performClick();

        Intent platePage = shadowOf(publish).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, platePage).setup().get();
        ListView list = page.findViewById(R.id.pull_list);
        waitFor("my cars", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(page.isFinishing());
        shadowOf(publish).receiveResult(platePage, shadowOf(page).getResultCode(), result);
        // the form reloads from the server with the car, and its plate row shows it
        waitFor("plate row", () -> "京B54321-白色-A4L".equals(((EditText) find(publish.getWindow().getDecorView(),
                PlateModeView.class).findViewById(R.id.et_content)).getText().toString()));
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
