package com.oblalor.android.car.libs.carwash.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;

/**
 * Pull-to-refresh around a {@link GJCustomListView}; the list attributes of the layout element
 * (divider, selector, ...) apply to that list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new GJCustomListView(context, attrs);
        listView.setId(android.R.id.list);
        // an empty header in place of the pull header the list pages count at position 0
        listView.addHeaderView(new View(context), null, false);
        listView.setVisibility(View.VISIBLE);
        return listView;
    }
}
