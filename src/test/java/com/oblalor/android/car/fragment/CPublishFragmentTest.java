package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering a wash: the publish page from the home page's "上门洗车", against the replacement server. */
public class CPublishFragmentTest extends AppTest {

    @Test
    public void orderAWash() throws Exception {
        logIn("13900130001");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.quick_order).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        LinearLayout modes = page.findViewById(R.id.lay_mode_container);
        TextView price = page.findViewById(R.id.txt_price_now);
        waitFor("template", () -> modes.getChildCount() > 3 && price.getText().length() > 0);
        // the car, as the plate page returns it
        CommonlyUsedCarPlate car = new CommonlyUsedCarPlate();
        car.car_number = "京A12345";
        car.car_category = "1";
        car.car_color_name = "白色";
        car.car_model_name = "A4L";
        pick(page, modes, 2, "car_plate", car);
        // the place, as the location page returns it
        SLPlace place = new SLPlace("bj1", "望京SOHO", "39.9966", "116.4872", "阜通东大街6号");
        pick(page, modes, 3, "car_location", place);
        screenshot(modes, "publish");
        // the time slot: tomorrow's first
        modes.findViewById(R.id.main_layout).performClick();
        waitFor("calendar", () -> dialogWith(R.id.date_list_view) != null);
        Dialog calendar = dialogWith(R.id.date_list_view);
        calendar.findViewById(R.id.data_and_time_2_date_layout).performClick();
        GridView slots = calendar.findViewById(R.id.date_list_view);
        slots.performItemClick(null, 0, 0);
        // interior cleaning adds its price
        page.findViewById(R.id.chk_interior).getParent();
        screenshot(page.getWindow().getDecorView(), "publish2");
        page.findViewById(R.id.btn_start).performClick();
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() != calendar);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "paydialog");
    }

    static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Taps the mode view's row and answers the page it opens as that page would. */
    private void pick(FragmentContainerActivity page, LinearLayout modes, int requestCode, String key, java.io.Serializable value) throws Exception {
        System.out.println("CHILD " + modes.getChildCount());
        ShadowActivity shadow = shadowOf(page);
        for (int i = 0; i < modes.getChildCount(); i++) {
            android.view.View v = modes.getChildAt(i);
            if (requestCode == 2 && v.getClass().getSimpleName().equals("PlateModeView")
                    || requestCode == 3 && v.getClass().getSimpleName().equals("AddressModeView")) {
                v.findViewById(R.id.et_content).performClick();
            }
        }
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        System.out.println("ASKED " + asked.intent + " " + asked.requestCode);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(key, value));
        waitFor("template again", () -> modes.getChildCount() > 3);
    }
}
