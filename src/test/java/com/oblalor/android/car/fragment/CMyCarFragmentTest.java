package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Job 15: My page → 我的车辆: add a car (plate, brand and series, colour, photo), then edit it. */
public class CMyCarFragmentTest extends AppTest {

    @Test
    public void addAndEditMyCar() throws Exception {
        logIn("13900002101");
        FragmentContainerActivity page = openFromMyPage(R.id.lay_car);
        waitFor("empty list", () -> page.findViewById(R.id.lay_add_car).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.lay_add_car).performClick();
        waitFor("add page", () -> page.findViewById(R.id.txt_plate_label) != null);
        page.findViewById(R.id.txt_plate_label).performClick();
        pick(ShadowDialog.getLatestDialog(), "京");
        ((EditText) page.findViewById(R.id.et_name)).setText("A12345");
        page.findViewById(R.id.txt_car_type).performClick();
        pickLoaded(ShadowDialog.getLatestDialog(), "本田", "雅阁");
        page.findViewById(R.id.txt_car_color).performClick();
        pickLoaded(ShadowDialog.getLatestDialog(), "黑色");
        // the photo, from the gallery
        page.findViewById(R.id.img_add_car).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        File photo = new File(page.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(new int[]{0xFF3366CC}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pickPhoto = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        page.findViewById(R.id.btn_start).performClick();
        waitFor("saved", () -> "保存常用车辆成功.".equals(ShadowToast.getTextOfLatestToast()));

        ListView list = awaitList(page, "京A12345");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("雅阁  黑色", ((TextView) row.findViewById(R.id.txt_car_type)).getText().toString());
        assertTrue(((CommonlyUsedCarPlate) list.getAdapter().getItem(0)).car_img_whole_url.contains("/image/upload/"));

        // edit it: another colour
        list.performItemClick(row, 0, 0);
        waitFor("edit page", () -> page.findViewById(R.id.txt_car_color) != null);
        assertEquals("A12345", ((EditText) page.findViewById(R.id.et_name)).getText().toString());
        page.findViewById(R.id.txt_car_color).performClick();
        pickLoaded(ShadowDialog.getLatestDialog(), "红色");
        ShadowToast.reset();
        page.findViewById(R.id.btn_start).performClick();
        waitFor("saved", () -> "保存常用车辆成功.".equals(ShadowToast.getTextOfLatestToast()));
        ListView edited = awaitList(page, "雅阁  红色");
        assertEquals(1, edited.getAdapter().getCount());
        screenshot(((ViewGroup) page.findViewById(R.id.content)).getChildAt(0), "my_cars"); // the page, without the leaving one
    }

    @Test
    public void aWrongPlateIsRefused() throws Exception {
        logIn("13900002102");
        FragmentContainerActivity page = openFromMyPage(R.id.lay_car);
        waitFor("empty list", () -> page.findViewById(R.id.lay_add_car).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.lay_add_car).performClick();
        waitFor("add page", () -> page.findViewById(R.id.txt_plate_label) != null);
        page.findViewById(R.id.txt_car_color).performClick();
        pickLoaded(ShadowDialog.getLatestDialog(), "白色");
        page.findViewById(R.id.txt_plate_label).performClick();
        pick(ShadowDialog.getLatestDialog(), "沪");
        ((EditText) page.findViewById(R.id.et_name)).setText("A123");
        page.findViewById(R.id.btn_start).performClick();
        assertEquals("请输入正确的车牌号。", ShadowToast.getTextOfLatestToast());
    }

    /** From the app's start, the My tab, then one of its rows; returns the page it opens. */
    static FragmentContainerActivity openFromMyPage(int row) {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        while (shadowOf(home).getNextStartedActivity() != null) { } // the first run's guide pages
        // the rows take their taps from the scroll view's touches, as a finger gives them
        View scroll = home.findViewById(R.id.my_tab_scrollview), target = home.findViewById(row);
        int[] s = new int[2], t = new int[2];
        scroll.getLocationInWindow(s);
        target.getLocationInWindow(t);
        float x = t[0] - s[0] + target.getWidth() / 2f, y = t[1] - s[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
    }

    /** Waits until the list page (reloaded a second after a save) shows the text in its first row. */
    static ListView awaitList(Activity page, String text) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(text, () -> {
            ListView list = page.findViewById(R.id.pull_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && shows(list.getAdapter().getView(0, null, list), text);
        });
        return page.findViewById(R.id.pull_list);
    }

    /** Waits for a dialog's list to load, then taps the rows that show the texts, in turn. */
    static void pickLoaded(Dialog dialog, String... texts) throws InterruptedException {
        waitFor("dialog list", () -> ((ListView) dialog.findViewById(R.id.gv_car_plate)).getCount() > 0);
        for (String text : texts) pick(dialog, text);
    }

    /** Taps the row of a dialog's visible list or grid that shows the text. */
    static void pick(Dialog dialog, String text) {
        for (int id : new int[]{R.id.gv_car_plate, R.id.lv_car_plate}) {
            AbsListView list = dialog.findViewById(id);
            if (list == null || list.getVisibility() != View.VISIBLE) continue;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (shows(row, text)) {
                    list.performItemClick(row, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Clicks the innermost clickable view around the text. */
    static boolean clickText(View v, String text) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        if (v.isClickable() && shows(v, text)) return v.performClick();
        return false;
    }
}
