/*
 * Checks the time-slot adapter. A slot with isFull 0 is enabled and shows its text with the status
 * mark hidden, while slots with isFull 1 or 2 are disabled and show the mark. For an open slot,
 * the chosen position set by setLastPosition shows the mark only once isCurrentDay is true.
 */
package com.oblalor.android.car.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.PeroidEntity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateAndTimeAdapterTest {

    /**
     * Builds a slot with just its label and fullness value, the two fields the rows read here.
     */
    private static PeroidEntity slot(String text, int isFull) {
        PeroidEntity p = new PeroidEntity();
        p.showText = text;
        p.isFull = isFull;
        return p;
    }

    @Test
    public void fullSlotsAreDisabledAndMarkedAndTheChoiceShowsOnlyOnTheCurrentDay() {
        DateAndTimeAdapter adapter = new DateAndTimeAdapter(RuntimeEnvironment.getApplication());
        ArrayList<PeroidEntity> slots = new ArrayList<PeroidEntity>();
        slots.add(slot("08:00-10:00", 0));
        slots.add(slot("10:00-12:00", 1));
        // A value of 2 shows that a fullness other than 1 also disables the row.
        slots.add(slot("12:00-14:00", 2));
        adapter.setDatas(slots);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertTrue(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(1));
        assertFalse(adapter.isEnabled(2));

        View open = adapter.getView(0, null, parent);
        assertEquals("08:00-10:00", ((TextView) open.findViewById(R.id.peroid_time)).getText().toString());
        assertEquals(View.INVISIBLE, open.findViewById(R.id.status).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.status).getVisibility());

        adapter.setLastPosition(0);
        // The open row is passed back as convertView, so recycling is covered too: with position 0
        // chosen but isCurrentDay still false, the mark stays hidden.
        assertEquals(View.INVISIBLE, adapter.getView(0, open, parent).findViewById(R.id.status).getVisibility());
        adapter.isCurrentDay = true;
        assertEquals(View.VISIBLE, adapter.getView(0, open, parent).findViewById(R.id.status).getVisibility());
    }
}
