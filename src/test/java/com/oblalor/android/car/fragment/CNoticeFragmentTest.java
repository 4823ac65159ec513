/*
 * Opens the messages page from the My tab and checks one notice's unread marker and the intent its
 * tap starts. It then builds a fresh page from the same intent and checks that the same two
 * notices appear, with the read state kept. Rows are found by title through row, which looks only
 * at the list's attached children.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 45: My → messages lists the server's operation notices; tapping one marks it read and opens its target. */
public class CNoticeFragmentTest extends AppTest {

    @Test
    public void readNoticeAndOpenItsTarget() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        home.findViewById(R.id.lay_message).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        // The platform list is found by android.R.id.list inside the pull-to-refresh view.
        ListView list = page.findViewById(R.id.pull_list).findViewById(android.R.id.list);
        waitFor("notices", () -> list.getChildCount() >= 2);
        // The row's txt_msg view is visible before the tap and must be gone after it.
        assertEquals(View.VISIBLE, row(list, "北京一元洗车").findViewById(R.id.txt_msg).getVisibility());
        row(list, "北京一元洗车").findViewById(R.id.lay_notice).performClick();
        Intent target = shadowOf(page).getNextStartedActivity();
        assertEquals("北京一元洗车", target.getStringExtra("title"));
        assertEquals(CPublishFragment.class.getName(), target.getStringExtra("fragment_class"));
        // Lets the work posted by the tap run before the row is checked again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row(list, "北京一元洗车").findViewById(R.id.txt_msg).getVisibility());

        // reopened, the page shows each notice once, as read as it was
        FragmentContainerActivity again = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        View pull = again.findViewById(R.id.pull_list);
        // Reads the private mState field by reflection and waits until its toString is RESET,
        // taken here as the end of the second fetch.
        waitFor("second fetch", () -> "RESET".equals(ReflectionHelpers.getField(pull, "mState").toString()));
        ListView list2 = pull.findViewById(android.R.id.list);
        // Header views are subtracted so only notices are counted; two means the second fetch
        // added no duplicate.
        assertEquals(2, list2.getAdapter().getCount() - list2.getHeaderViewsCount());
        assertEquals(View.GONE, row(list2, "北京一元洗车").findViewById(R.id.txt_msg).getVisibility());
    }

    /**
     * Only attached children are searched, so a row scrolled off the screen is not found; returns
     * null when no title matches.
     */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txt_msg_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
