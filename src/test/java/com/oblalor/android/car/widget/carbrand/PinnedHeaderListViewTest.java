/*
 * Builds a 54-row list of six letter sections (a letter row plus 8 brand rows each) and puts a
 * PinnedHeaderListView and a 40px IndexBarView in one FrameLayout. It then checks that touching
 * the bar's fourth slot scrolls section D to the top. The two views are wired both ways: setData
 * gives the bar the list, items and section starts, and setIndexBarView gives the list the bar.
 * The main looper is idled after setup and after the touch so that layout and any posted work run
 * before reading positions.
 */
package com.oblalor.android.car.widget.carbrand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedHeaderListViewTest {

    @Test
    public void touchingASectionOnTheIndexBarScrollsThatSectionToTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sections A to F, each a letter row followed by 8 brand rows.
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<Integer> sections = new ArrayList<Integer>();
        for (char letter = 'A'; letter <= 'F'; letter++) {
            // The start is recorded before the letter row is added, so the sections are A=0, B=9,
            // C=18, D=27, E=36, F=45.
            sections.add(items.size());
            items.add(String.valueOf(letter));
            for (int i = 0; i < 8; i++) {
                items.add(letter + " brand " + i);
            }
        }
        FrameLayout root = new FrameLayout(activity);
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        IndexBarView indexBar = new IndexBarView(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bar is 40px wide at full height and sits at the FrameLayout's top-left corner, over
        // the list.
        root.addView(indexBar, new FrameLayout.LayoutParams(40, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        indexBar.setData(list, items, sections);
        list.setIndexBarView(indexBar);
        // Without this layout pass, indexBar.getHeight() would still be 0 and the slot maths below
        // would be meaningless.
        shadowOf(Looper.getMainLooper()).idle();

        // The bar splits its height between its margins into one slot per section; touch the
        // middle of the fourth slot (D).
        float margin = activity.getResources().getDimension(R.dimen.c_car_barnd_margin_right);
        // With bar height H and margin m, each of the 6 slots is (H - 2m) / 6 tall.
        float slot = (indexBar.getHeight() - 2 * margin) / sections.size();
        // x = 20 is the middle of the 40px bar, and y = m + 3.5 slots is the centre of slot index
        // 3, which is D.
        indexBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, margin + 3.5f * slot, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // items.indexOf("D") is 27.
        assertEquals(items.indexOf("D"), list.getFirstVisiblePosition());
    }
}
