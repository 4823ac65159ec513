package com.oblalor.android.car.libs.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list of the list pages; PullToRefreshListView creates one as its refreshable view, and a
 * few layouts use it directly.
 */
public class GJCustomListView extends ListView {

    public GJCustomListView(Context context) {
        super(context);
    }

    public GJCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a footer; callers may do so before or after the adapter is set. */
    public void addFooterViewW(View v) {
        addFooterView(v);
    }

    /** The number of header views, to turn a list position into an adapter position. */
    public int getHeaderViewsCountW() {
        return getHeaderViewsCount();
    }
}
