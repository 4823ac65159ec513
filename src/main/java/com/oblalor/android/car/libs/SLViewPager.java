package com.oblalor.android.car.libs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the feature and image viewer pages. Its pages may zoom with two fingers; the
 * pointer-index error that ViewPager raises on some multi-touch sequences is dropped instead of
 * ending the app.
 */
public class SLViewPager extends ViewPager {

    public SLViewPager(Context context) {
        super(context);
    }

    public SLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
