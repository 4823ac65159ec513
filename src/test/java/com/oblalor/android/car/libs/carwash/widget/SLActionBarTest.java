/*
 * Builds an SLActionBar, gives one listener to both its back image and its confirm text, and
 * clicks each. The listener records view ids, so the result must be R.id.btn_title_left then
 * R.id.txt_title_right, in click order.
 */
package com.oblalor.android.car.libs.carwash.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SLActionBarTest {

    @Test
    public void theBackAndConfirmButtonsCallBackWithTheirIds() {
        SLActionBar bar = new SLActionBar(RuntimeEnvironment.getApplication(), null);
        final List<Integer> clicked = new ArrayList<Integer>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        };
        // 0 is passed as the image resource; only the visibility is asserted, not the drawable.
        bar.setBackImage(0, listener);
        bar.setConfirmText("确定", listener);

        assertEquals(View.VISIBLE, bar.getImgLeftBtn().getVisibility());
        assertEquals("确定", bar.getTxtRightBtn().getText().toString());
        bar.getImgLeftBtn().performClick();
        bar.getTxtRightBtn().performClick();
        // The order proves each setter wired the listener to its own view, not just that it was
        // called twice.
        assertEquals(Arrays.asList(R.id.btn_title_left, R.id.txt_title_right), clicked);
    }
}
