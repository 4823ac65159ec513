package com.oblalor.android.car.libs.carwash.ui.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.ccar.R;

/**
 * The header (pull from start) or footer (pull from end) of a {@link PullToRefreshBase}: an
 * arrow, a spinner and a label that follow the pull. Its height is set by the pull; the content
 * sticks to the edge next to the list, so it comes into sight as the pull grows.
 */
public class LoadingLayout extends FrameLayout {

    private final View mContent;
    private final ImageView mArrow;
    private final View mProgress;
    private final TextView mText;
    private final TextView mSubText;
    private final float mArrowRotation;
    private final int mPullLabel;
    private final int mReleaseLabel;
    private final int mRefreshingLabel;

    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sl_pull_to_refresh_header_vertical, this);
        mContent = findViewById(R.id.ptr_loading_container);
        mArrow = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mProgress = findViewById(R.id.pull_to_refresh_progress);
        mText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        ((FrameLayout.LayoutParams) mContent.getLayoutParams()).gravity = fromStart ? Gravity.BOTTOM : Gravity.TOP;
        mArrowRotation = fromStart ? 0 : 180;
        mPullLabel = fromStart ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label;
        mReleaseLabel = fromStart ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label;
        mRefreshingLabel = fromStart ? R.string.pull_to_refresh_refreshing_label
                : R.string.pull_to_refresh_from_bottom_refreshing_label;
        reset();
    }

    /** The pull distance, in pixels, from which a release starts the refresh. */
    int getContentSize() {
        return mContent.getLayoutParams().height;
    }

    void pullToRefresh() {
        mArrow.setRotation(mArrowRotation);
        mText.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mArrow.setRotation(mArrowRotation + 180);
        mText.setText(mReleaseLabel);
    }

    void refreshing() {
        mArrow.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(mRefreshingLabel);
    }

    void reset() {
        mArrow.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        pullToRefresh();
    }

    /** Shown under the label, e.g. the time of the last update; empty hides it. */
    public void setLastUpdatedLabel(CharSequence label) {
        mSubText.setText(label);
        mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
        mSubText.setTextColor(color);
    }
}
