/*
 * Checks FlowLayout's wrapping. Horizontal spacing comes from the attribute set and vertical
 * spacing from each child's LayoutParams, and a child that would overflow the exact width starts a
 * new row. The layout is measured once (exact width, unspecified height) and then laid out at its
 * measured height.
 */
package com.oblalor.android.car.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowLayoutTest {

    @Test
    public void aChildThatDoesNotFitStartsANewRowBelowTheRowAndItsSpacing() {
        Context context = RuntimeEnvironment.getApplication();
        // "20px" is given in px so screen density does not scale the spacing.
        FlowLayout flow = new FlowLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.horizontalSpacing, "20px").build());
        for (int i = 0; i < 3; i++) {
            View chip = new View(context);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(100, 50);
            // Vertical spacing belongs to each child, not to the layout.
            lp.verticalSpacing = 10;
            chip.setLayoutParams(lp);
            flow.addView(chip);
        }

        // 100 + 20 + 100 fits in 300; a third chip would need 340.
        flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());

        assertEquals(120, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        // The first row is 50 tall and adds 10 of spacing, so the second row starts at 60.
        assertEquals(60, flow.getChildAt(2).getTop());
        // 60 + 50 = 110, so the last row's spacing is not added to the height.
        assertEquals(110, flow.getMeasuredHeight());
    }
}
