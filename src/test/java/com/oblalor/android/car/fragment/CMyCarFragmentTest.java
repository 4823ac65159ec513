/*
 * Exercises the my-cars pages opened from the My tab. It adds a car through the plate, type,
 * colour and photo pickers, then edits its colour. It also checks that a bad plate or a missing
 * type is refused, and that the colour picker's loading dialog closes when the server cannot be
 * reached. pick(field, …) opens a picker and taps its rows by text through the recursive
 * pick(View, String) and shows, which other tests reuse. save submits the form and waits for the
 * reloaded list, and openFromMyPage reaches each page through CMoreFragmentTest.tap and
 * CPublishFragmentTest.open.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.CPublishFragmentTest.home;
import static com.oblalor.android.car.fragment.CPublishFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.ccar.R;

import org.junit.Test;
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
        page.findViewById(R.id.lay_add_car).performClick();
        pick(R.id.txt_plate_label, page, "京");
        ((EditText) page.findViewById(R.id.et_name)).setText("A12345");
        pick(R.id.txt_car_type, page, "本田", "雅阁");
        pick(R.id.txt_car_color, page, "黑色");
        page.findViewById(R.id.img_add_car).performClick(); // the photo, from the gallery
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // Writes a one-pixel PNG into the cache dir for the gallery result below to point at.
        File photo = new File(page.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(new int[]{0xFF3366CC}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery intent that the photo option started, with a file URI to that PNG.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        ListView list = save(page, "雅阁  黑色"); // the model and colour names as the server keeps them
        assertTrue(shows(list.getChildAt(0), "京A12345"));
        // The photo must have been uploaded: the saved car's image URL carries the upload path.
        assertTrue(((CommonlyUsedCarPlate) list.getAdapter().getItem(0)).car_img_whole_url.contains("/image/upload/"));

        // Tapping the saved row opens the form again, filled with that car.
        list.performItemClick(list.getChildAt(0), 0, 0); // edit it: another colour
        ShadowLooper.idleMainLooper();
        assertEquals("A12345", ((EditText) page.findViewById(R.id.et_name)).getText().toString());
        pick(R.id.txt_car_color, page, "红色");
        list = save(page, "雅阁  红色");
        // Still one row: the edit replaced the car rather than adding a second.
        assertEquals(1, list.getAdapter().getCount());
        screenshot(((ViewGroup) page.findViewById(R.id.content)).getChildAt(0), "my_cars");
    }

    @Test
    public void aWrongPlateIsRefused() throws Exception {
        logIn("13900002102");
        FragmentContainerActivity page = openFromMyPage(R.id.lay_car);
        page.findViewById(R.id.lay_add_car).performClick();
        pick(R.id.txt_car_color, page, "白色");
        pick(R.id.txt_plate_label, page, "沪");
        ((EditText) page.findViewById(R.id.et_name)).setText("A123");
        page.findViewById(R.id.btn_start).performClick();
        assertEquals("请输入正确的车牌号。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theColourPickerLetsGoWhenTheServerCannotBeReached() throws Exception {
        logIn("13900002103");
        FragmentContainerActivity page = openFromMyPage(R.id.lay_car);
        page.findViewById(R.id.lay_add_car).performClick();
        waitFor("form", () -> page.findViewById(R.id.txt_car_color) != null);
        // Switched only after the form has loaded, so only the colour request that follows goes to
        // the unreachable address.
        System.setProperty("ccar.server", "http://localhost:1"); // nothing listens there
        SLAppSettings.initBusiness();
        // The tap opens the loading dialog and the picker; once loading closes, exactly one more
        // dialog than before is still showing.
        long before = showing();
        page.findViewById(R.id.txt_car_color).performClick(); // the loading dialog and the picker
        waitFor("loading closed", () -> showing() == before + 1);
        assertEquals("获取数据失败.", ShadowToast.getTextOfLatestToast());
    }

    static long showing() {
        // Counts only dialogs still showing, since the shadow's list also keeps closed ones.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void aPlateWithoutTypeAsksForTheType() throws Exception {
        logIn("13900002107");
        FragmentContainerActivity page = openFromMyPage(R.id.lay_car);
        page.findViewById(R.id.lay_add_car).performClick();
        pick(R.id.txt_plate_label, page, "京");
        ((EditText) page.findViewById(R.id.et_name)).setText("A12345");
        page.findViewById(R.id.btn_start).performClick();
        assertEquals("请选择车辆类型.", ShadowToast.getTextOfLatestToast());
    }

    /** From the app's start, the My tab, then one of its rows; returns the page it opens. */
    static FragmentContainerActivity openFromMyPage(int row) throws Exception {
        CHomeActivity home = home();
        home.findViewById(R.id.rl_my_page).performClick();
        // Waits for layout, since tap computes its touch point from the row's position and size.
        waitFor("my page", () -> home.findViewById(row).getHeight() > 0);
        CMoreFragmentTest.tap(home.findViewById(R.id.my_tab_scrollview), home.findViewById(row),
                home.findViewById(R.id.my_tab_head_layout));
        FragmentContainerActivity page = open(home);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return page;
    }

    /** Saves the form; the list reloads a second later and shows the text in its first row. */
    static ListView save(Activity page, String text) throws InterruptedException {
        // Reset so an older toast cannot satisfy the wait for the save toast.
        ShadowToast.reset();
        page.findViewById(R.id.btn_start).performClick();
        waitFor("saved", () -> "保存常用车辆成功.".equals(ShadowToast.getTextOfLatestToast()));
        // Idles a second for the list's delayed reload after saving.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(text, () -> page.findViewById(R.id.pull_list) != null
                && shows(((ListView) page.findViewById(R.id.pull_list)).getChildAt(0), text));
        return page.findViewById(R.id.pull_list);
    }

    /** Taps the field, then the dialog's rows that show the texts, in turn. */
    static void pick(int field, Activity page, String... texts) throws InterruptedException {
        waitFor("form", () -> page.findViewById(field) != null);
        page.findViewById(field).performClick();
        // Every text is looked for in this one dialog, so a picker with several steps must change
        // its rows in place.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String text : texts) {
            waitFor(text, () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the list's rows
                return pick(dialog, text);
            });
        }
    }

    /** Taps the view that shows the text: a list row, or the clickable view around it. */
    static boolean pick(View v, String text) {
        // A hidden view, and everything below it, is never tapped.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getParent() instanceof AbsListView && shows(v, text)) {
            AbsListView list = (AbsListView) v.getParent();
            int i = list.getPositionForView(v);
            // A row found by text is clicked as a list item; if the list has no item listener,
            // performItemClick returns false and the row's own click is tried.
            return list.performItemClick(v, i, i) || v.performClick(); // a row that listens itself
        }
        // Searches the children depth-first and stops at the first tap that succeeds.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (pick(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        // Otherwise the view itself is tapped, only if clickable and showing the text, for example
        // a clickable layout around a TextView that is not clickable.
        return v.isClickable() && shows(v, text) && v.performClick();
    }

    static boolean shows(View v, String text) {
        // A TextView matches only on its exact text.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
