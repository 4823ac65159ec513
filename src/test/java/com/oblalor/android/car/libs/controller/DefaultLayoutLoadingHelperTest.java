/*
 * Checks DefaultLayoutLoadingHelper, which is given a root view and the ids of its data, no-data
 * and waiting containers. loading, showError and showContent each make one container visible and
 * hide the others that are asserted. A click on the no-data view runs the Command given to
 * setLoadCommand.
 */
package com.oblalor.android.car.libs.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultLayoutLoadingHelperTest {

    /**
     * Plain Views carrying the container ids are enough, since the helper is given only the root
     * and the ids.
     */
    private static View child(FrameLayout root, int id) {
        View v = new View(root.getContext());
        v.setId(id);
        root.addView(v);
        return v;
    }

    @Test
    public void showsOneStateAtATimeAndATapOnTheErrorRunsTheCommand() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        View data = child(root, R.id.lay_data_container);
        View noData = child(root, R.id.nodata_container);
        View waiting = child(root, R.id.lay_waiting_container);
        DefaultLayoutLoadingHelper helper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container,
                R.id.nodata_container, R.id.lay_waiting_container);
        // A one-element array lets the anonymous class increment a counter, because captured
        // locals must be effectively final.
        final int[] runs = {0};
        helper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                runs[0]++;
            }
        });

        helper.loading();
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(View.GONE, data.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());

        helper.showError();
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, waiting.getVisibility());
        // The click comes after showError, and exactly one command run must follow.
        noData.performClick();
        assertEquals(1, runs[0]);

        helper.showContent();
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.GONE, waiting.getVisibility());
    }
}
