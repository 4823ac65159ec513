package com.oblalor.android.car.libs.carwash.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view that wraps a scrollable view (list, grid, or any content) and refreshes it when pulled
 * down from its top (start) or up from its bottom (end). A pull longer than the header's height
 * arms the refresh; releasing it then shows the header's spinner and calls the refresh listener.
 * The page ends the refresh with {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Resistance of the pull: the header grows by the finger's way divided by this. */
    static final float FRICTION = 2.0f;

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down from the top. */
        PULL_FROM_START,
        /** Pull up from the bottom. */
        PULL_FROM_END,
        /** Both ways. */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called when a pull in either way is released past the header. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when a pull down (start) or a pull up (end) is released past the header. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    /** PULL_FROM_START or PULL_FROM_END: the way of the current pull or refresh. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private float mInitialY;
    private boolean mIsBeingDragged;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(State.RESET);
        T view = createRefreshableView(context, attrs);
        if (view != null) {
            setRefreshableView(view);
        }
    }

    /** The wrapped view, or null when a subclass takes it from its layout children. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the wrapped view between the header and the footer, filling the rest. */
    protected void setRefreshableView(T view) {
        mRefreshableView = view;
        super.addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * This view draws no pull indicator beside its header, so there is nothing to show or hide;
     * the callers only turn it off.
     */
    public void setShowIndicator(boolean showIndicator) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
        mFooterLayout.setLastUpdatedLabel(label);
    }

    /**
     * Shows the header in its refreshing state, for a load the page starts itself; the refresh
     * listener is not called.
     */
    public void setRefreshing() {
        if (mState != State.REFRESHING) {
            mCurrentMode = Mode.PULL_FROM_START;
            setState(State.REFRESHING);
        }
    }

    /** Ends the refresh and hides the header or footer. */
    public void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                if (mIsBeingDragged) {
                    pull(ev.getY() - mInitialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                        callRefreshListener();
                    } else {
                        setState(State.RESET);
                    }
                }
                return true;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && !canScroll(-1)) {
            mCurrentMode = Mode.PULL_FROM_START;
            mIsBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && !canScroll(1)) {
            mCurrentMode = Mode.PULL_FROM_END;
            mIsBeingDragged = true;
        }
    }

    /** Whether the wrapped view can still scroll that way (-1 up, 1 down); a view without content cannot. */
    private boolean canScroll(int direction) {
        return mRefreshableView != null && mRefreshableView.canScrollVertically(direction);
    }

    /** Opens the current header or footer by the finger's way and arms the refresh past its height. */
    private void pull(float dy) {
        float way = mCurrentMode == Mode.PULL_FROM_START ? dy : -dy;
        int size = Math.round(Math.max(0, way) / FRICTION);
        LoadingLayout layout = currentLayout();
        setLayoutHeight(layout, size);
        setState(size >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = currentLayout();
        switch (state) {
            case RESET:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                setLayoutHeight(mHeaderLayout, 0);
                setLayoutHeight(mFooterLayout, 0);
                mHeaderLayout.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
                break;
            case PULL_TO_REFRESH:
                layout.setVisibility(View.VISIBLE);
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.setVisibility(View.VISIBLE);
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.setVisibility(View.VISIBLE);
                setLayoutHeight(layout, layout.getContentSize());
                layout.refreshing();
                break;
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
