/*
 * ScrollView that forwards every scroll offset change to one optional listener, after ScrollView
 * has handled the change itself.
 */
package com.oblalor.android.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that passes each scroll change to its OnScrollListener.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private OnScrollListener onScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollListener != null) {
            // The listener gets the new x and y first, then the previous ones.
            onScrollListener.onScrollChanged(x, y, oldx, oldy);
        }
    }
}
