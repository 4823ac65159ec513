package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CPublishFragmentTest.open;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.openPublish;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.view.PlateModeView;
import com.oblalor.android.ccar.R;

import org.junit.Test;

/** Job 16: home → 上门洗车 → the plate row → 车辆信息: pick one of my saved cars for the order. */
public class CCarPlateFragmentTest extends AppTest {

    @Test
    public void pickASavedCarForTheOrder() throws Exception {
        logIn("13900002103");
        CMyFragmentTest.<CommonlyUsedCarPlate>call(cb -> CarWashController.getInstance().saveOrUpdateCarInfo(
                LoginHelper.getInstance().getLoginId(), "101", "1", "京B54321", "", null, cb));
        Activity publish = openPublish();
        row(publish, PlateModeView.class).performClick();
        Activity page = open(publish);
        ListView list = page.findViewById(R.id.pull_list);
        waitFor("my cars", () -> list.getChildCount() > list.getHeaderViewsCount());
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        shadowOf(publish).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // the form reloads from the server with the car, and its plate row shows it
        waitFor("plate row", () -> "京B54321-白色-A4L".equals(row(publish, PlateModeView.class).getText().toString()));
    }

    /** The text field of the order form's row of that class. */
    static EditText row(Activity publish, Class<?> type) {
        android.view.ViewGroup modes = publish.findViewById(R.id.lay_mode_container);
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (modes.getChildAt(i).getClass() == type) return modes.getChildAt(i).findViewById(R.id.et_content);
        }
        return null;
    }
}
