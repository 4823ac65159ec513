package com.oblalor.android.car.libs.carwash.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around any content: the first child of the layout element is the refreshable
 * view (a ScrollView for content longer than the screen). The header closes
 * {@link #setScrollDelayMillis(int) a delay} after the refresh completes.
 */
public class PullToRefreshCustom extends PullToRefreshBase<View> {

    private int mScrollDelayMillis;

    public PullToRefreshCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView == null) {
            setRefreshableView(child);
        } else {
            super.addView(child, index, params);
        }
    }

    /** The time, in milliseconds, the header stays after {@link #onRefreshComplete()}. */
    public void setScrollDelayMillis(int millis) {
        mScrollDelayMillis = millis;
    }

    @Override
    public void onRefreshComplete() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PullToRefreshCustom.super.onRefreshComplete();
            }
        }, mScrollDelayMillis);
    }
}
