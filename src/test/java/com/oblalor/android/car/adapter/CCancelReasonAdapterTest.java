/*
 * Checks the cancel-reason adapter. It starts with no selection. After setSelectItem(1) it reports
 * the second reason's id and checks only that row's radio button. It runs under Robolectric with a
 * plain Application in place of the app's own.
 */
package com.oblalor.android.car.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.oblalor.android.car.controller.model.CancelReasonEntity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CCancelReasonAdapterTest {

    /**
     * Fills only the id and title, the two fields the adapter's selection and rows are checked
     * against here.
     */
    private static CancelReasonEntity reason(String id, String title) {
        CancelReasonEntity entity = new CancelReasonEntity();
        entity.id = id;
        entity.title = title;
        return entity;
    }

    @Test
    public void theChosenRowIsCheckedAndItsReasonIdReported() {
        CCancelReasonAdapter adapter = new CCancelReasonAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(reason("11", "Plans changed"), reason("12", "Ordered by mistake")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertNull(adapter.getSelectId());

        // The argument is a list position, so the reported id is "12", the id of the second entry.
        adapter.setSelectItem(1);

        assertEquals("12", adapter.getSelectId());
        // A null convertView makes each row freshly built, so its checked state comes from the
        // adapter's selection alone.
        assertTrue(((RadioButton) adapter.getView(1, null, parent).findViewById(R.id.item_rbtn)).isChecked());
        assertFalse(((RadioButton) adapter.getView(0, null, parent).findViewById(R.id.item_rbtn)).isChecked());
    }
}
