/*
 * Drives a PullToRefreshListView with synthetic touch events. It checks that a downward drag calls
 * onPullDownToRefresh and not onPullUpToRefresh, and that the header layout stays visible until
 * onRefreshComplete hides it.
 */
package com.oblalor.android.car.libs.carwash.ui.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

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
public class PullToRefreshListViewTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 and metaState is 0; down time and event time are both the current uptime.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void pullDownPastTheHeaderCallsTheListenerAndTheHeaderStaysUntilComplete() {
        PullToRefreshListView ptr = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        // With BOTH allowed, the single "down" entry shows that the drag's direction picks the
        // callback.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        final List<String> calls = new ArrayList<String>();
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Measuring and laying out at 480x800 gives the view and its header real sizes before any
        // touch arrives.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);

        // The drag goes from y=100 to 130 to 400, a 300 px pull downward, and lifts at 400.
        touch(ptr, MotionEvent.ACTION_DOWN, 100);
        touch(ptr, MotionEvent.ACTION_MOVE, 130);
        touch(ptr, MotionEvent.ACTION_MOVE, 400);
        touch(ptr, MotionEvent.ACTION_UP, 400);

        assertEquals(Arrays.asList("down"), calls);
        assertEquals(View.VISIBLE, ptr.getHeaderLayout().getVisibility());
        ptr.onRefreshComplete();
        assertEquals(View.GONE, ptr.getHeaderLayout().getVisibility());
    }
}
