/*
 * ViewPager that detects taps by comparing each touch release with the point of the last press.
 * dispatchTouchEvent records the press point on ACTION_DOWN. On ACTION_UP it calls the listener
 * when both axes moved less than the scaled touch slop. Every event is still passed on to
 * ViewPager, so swiping works unchanged.
 */
package com.oblalor.android.car.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager that reports a tap (down and up within the touch slop) to its
 * OnSingleTouchListener; drags still page as usual.
 */
public class ADViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private OnSingleTouchListener onSingleTouchListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public ADViewPager(Context context) {
        this(context, null);
    }

    public ADViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is scaled for the screen density, so tap tolerance matches the system's.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The test is strict on each axis: with a slop of 16, a release 10 px across and 3
                // px down is a tap, but one exactly 16 px away is not.
                if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    onSingleTouchListener.onSingleTouch();
                }
                break;
        }
        // The event is always handed to ViewPager, even after a tap was reported.
        return super.dispatchTouchEvent(ev);
    }
}
