package com.oblalor.android.car.widget.carbrand;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that draws a pinned section header over its top rows (state and text come from an
 * IPinnedHeader adapter), and jumps to a section picked on its sibling IndexBarView, showing the
 * section's text in a preview for a moment.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

    /** How long the preview stays after the last index-bar pick. */
    private static final long PREVIEW_DURATION = 800;

    private IPinnedHeader mAdapter;
    private View mHeaderView;
    private boolean mHeaderVisible;
    private IndexBarView mIndexBarView;
    private TextView mPreviewTextView;
    private boolean mPreviewVisible;

    private final Runnable mHidePreview = new Runnable() {
        @Override
        public void run() {
            mPreviewVisible = false;
            invalidate();
        }
    };

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
    }

    public void setIndexBarVisibility(boolean isVisible) {
        if (mIndexBarView != null) {
            mIndexBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPreviewView(View previewView) {
        mPreviewTextView = (TextView) previewView;
    }

    /**
     * Places the pinned header for the given first visible row: hidden on a section row, at the
     * top inside a section, and pushed up by the next section row on a section's last row.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                layoutHeader(0);
                mHeaderVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                // The header's bottom follows the bottom of the section's last row.
                View firstView = getChildAt(0);
                int headerHeight = measureHeader();
                int y = firstView != null && firstView.getBottom() < headerHeight ? firstView.getBottom() - headerHeight : 0;
                layoutHeader(y);
                mHeaderVisible = true;
                break;
        }
        invalidate();
    }

    private int measureHeader() {
        measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        return mHeaderView.getMeasuredHeight();
    }

    private void layoutHeader(int top) {
        measureHeader();
        mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
    }

    /**
     * Called by the index bar: scrolls the section's row to the top and previews its text.
     */
    @Override
    public void filterList(float sideIndexY, int sectionIndex, String sideIndexText) {
        setSelection(sectionIndex);
        if (mPreviewTextView != null) {
            mPreviewTextView.setText(sideIndexText);
            measureChild(mPreviewTextView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            int left = (getWidth() - mPreviewTextView.getMeasuredWidth()) / 2;
            int top = (getHeight() - mPreviewTextView.getMeasuredHeight()) / 2;
            mPreviewTextView.layout(left, top, left + mPreviewTextView.getMeasuredWidth(),
                    top + mPreviewTextView.getMeasuredHeight());
            mPreviewVisible = true;
            removeCallbacks(mHidePreview);
            postDelayed(mHidePreview, PREVIEW_DURATION);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configureHeaderView(getFirstVisiblePosition());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
        if (mPreviewVisible) {
            drawChild(canvas, mPreviewTextView, getDrawingTime());
        }
    }
}
