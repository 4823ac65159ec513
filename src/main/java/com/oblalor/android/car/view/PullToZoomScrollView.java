/*
 * Turns a ScrollView into a pull-to-zoom list whose header grows while the content is scrolled to
 * the top and is dragged down, then shrinks back when released. init must run before layout or
 * touches, because onLayout, onTouchEvent and endScraling dereference the header and the animation
 * runnable it sets up. The intercept step decides whether a vertical drag past the touch slop
 * begins. onTouchEvent turns finger travel into a header scale between 1 and screen height divided
 * by header height. On release or cancel, ScalingRunnalable eases the header back toward its base
 * height frame by frame. An optional TouchCallBack is handed every event that reaches the
 * intercept or touch handler.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.oblalor.android.car.libs.carwash.utils.SLLog;

/**
 * Pull To Zoom ScrollView
 *
 */
public class PullToZoomScrollView extends ScrollView {

    /**
     * Quintic ease-out: 1 + (t - 1)^5 maps 0 to 0 and 1 to 1 and rises fast early. For example, t
     * = 0.5 gives 1 - 0.03125 = 0.96875, so most of the shrink happens in the first half of the
     * duration.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float input) {
            float f = input - 1.0F;
            return 1.0F + f * (f * (f * (f * f)));
        }
    };
    private static final String TAG = "PullToZoomScrollView";
    private int mTouchSlop;
    /**
     * Set only in onInterceptTouchEvent; true makes this view take the gesture from its children.
     */
    protected boolean mIsBeingDragged = false;
    int mActivePointerId = -1; // 当前触发滑动的手指ID
    float mLastMotionY = -1.0f;// 上一次move事件的Y值
    float mLastScale = -1.0f; // 上一次Zoom伸缩比例｜初始化(-1)
    float mMaxScale = -1.0f; // 最大的缩放比例｜初始化(-1)
    private int mScreenHeight;
    private View mHeaderContainer;
    private int mHeaderHeight;
    private ScalingRunnalable mScalingRunnalable;
    /**
     * Y of the last ACTION_DOWN seen during interception, used to measure travel against the touch
     * slop.
     */
    private float mLastDownMotionY;

    private TouchCallBack mTouchCallBack;

    public PullToZoomScrollView(Context context) {
        super(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 释放的时候回调的方法
    private void endScraling() {
        // This check only logs; the spring-back starts whatever the header's current bottom is. A
        // 200 ms animation does nothing visible if the header is not taller than its base height.
        if (mHeaderContainer.getBottom() >= mHeaderHeight) {
            SLLog.d(TAG, "endScraling");
        }
        mScalingRunnalable.startAnimation(200L);

    }

    /**
     * The context is cast to Activity to read the screen size. The header is set to full screen
     * width and the given height, which also becomes the base height mHeaderHeight.
     */
    public void init(Context context, View head, int headerHeight) {
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();

        // 获取屏幕的高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenHeight = displayMetrics.heightPixels;

        mHeaderContainer = head;

        int widths = displayMetrics.widthPixels;
        int heights = headerHeight;
        setHeaderViewSize(widths, heights);

        mScalingRunnalable = new ScalingRunnalable();
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // 若事件所属手指是当前活动手指且不是第一个手指，则切换回第一个手指
        final int pointerIndex = (ev.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            if (pointerIndex != 0) {
                mLastMotionY = ev.getY(0);
                mActivePointerId = ev.getPointerId(0);
            }
        }
    }

    /**
     * Sets every tracked value back to -1, the marker that no drag is in progress.
     */
    private void reset() {
        mActivePointerId = -1;
        mLastMotionY = -1.0f;
        mMaxScale = -1.0f;
        mLastScale = -1.0f;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        SLLog.d(TAG, ">>>>onInterceptTouchEvent>>>>>>>" + ev.getAction());
        if (mTouchCallBack != null) {
            mTouchCallBack.onTouch(ev);
        }
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            mIsBeingDragged = false;
            return false;
        }
        // Once dragging, later non-down events are intercepted at once without measuring again.
        if ((action != MotionEvent.ACTION_DOWN) && (mIsBeingDragged)) {
            return mIsBeingDragged;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float f = ev.getY();
                float f2 = f - mLastDownMotionY;
                float f3 = Math.abs(f2);
                if (f3 > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mLastDownMotionY = ev.getY();
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Records the header's laid-out height as the base height only if no height was set yet;
        // after init, the value from setHeaderViewSize is kept.
        super.onLayout(changed, l, t, r, b);
        if (this.mHeaderHeight == 0) {
            this.mHeaderHeight = this.mHeaderContainer.getHeight();
        }
    }

    private void initTouchState(MotionEvent event) {
        // Stops any running spring-back so the finger takes over from the header's current size.
        if (!mScalingRunnalable.isFinished()) {
            mScalingRunnalable.abortAnimation();
        }
        this.mLastMotionY = event.getY();
        this.mActivePointerId = event.getPointerId(0); //获取当前滑动的手指ID
        // mHeaderHeight must be nonzero by now, or these divisions give no finite scale.
        this.mMaxScale = (float) mScreenHeight / mHeaderHeight; // 获取你最大的伸缩比例
        // Starting scale is the header's current bottom over its base height, so a header left
        // taller by a stopped animation continues from that size.
        mLastScale = (float) mHeaderContainer.getBottom() / mHeaderHeight;// 获取当前的Zoom伸缩比例
    }


    /**
     * 滑动的逻辑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SLLog.d(TAG, "onTouchEvent>>>" + (event.getAction() & MotionEvent.ACTION_MASK));
        boolean bool = false;


        if (mTouchCallBack != null) {
            mTouchCallBack.onTouch(event);
        }

        // Only the masked action is compared, so pointer events are matched whatever their pointer
        // index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case 4:
                initTouchState(event);
                break;
            case MotionEvent.ACTION_MOVE:
                SLLog.d(TAG, "ACTION_MOVE __mActivePointerId==" + mActivePointerId);
                // If the tracked pointer is gone, the touch state is rebuilt from this event and
                // the move is passed on to the scroll view.
                int i = event.findPointerIndex(mActivePointerId);
                SLLog.d(TAG, "ACTION_MOVE __mActivePointerIdj==" + i);
                // 无效状态的保护措施
                if (i == -1) {
                    SLLog.d(
                            TAG,
                            "ACTION_MOVE   Invalid pointerId=" + mActivePointerId
                                    + " in onTouchEvent");
                    initTouchState(event);
                    break;
                }
                SLLog.d(TAG, "update vbiew");
                SLLog.d(TAG, "ACTION_MOVE __mActivePointerId" + mLastMotionY + ":"
                        + mHeaderContainer.getBottom() + ":" + mHeaderHeight);
                // 第一次移动时记录Y值
                if (mLastMotionY == -1.0f) {
                    mLastMotionY = event.getY(i);
                }
                // Zoom only happens while the content is at the very top and the header is at
                // least its base height; otherwise the move just updates the last Y and scrolls
                // normally.
                if ((mHeaderContainer.getBottom() >= mHeaderHeight) && (getScrollY() == 0)) {
                    ViewGroup.LayoutParams layoutParams =
                            mHeaderContainer.getLayoutParams();
                    // The new scale moves halfway from the last scale toward the finger-based
                    // scale, so the header grows at half the finger's travel. With base 300,
                    // bottom 300, last scale 1 and a 60 px pull: ((60 + 300) / 300 - 1) / 2 + 1 =
                    // 1.1.
                    float f = ((event.getY(i) - mLastMotionY + mHeaderContainer.getBottom()) / mHeaderHeight - mLastScale)
                            / 2.0F + mLastScale;

                    // 如果不是直接返回super.onTouchEvent
                    if ((mLastScale <= 1) && (f < mLastScale)) {
                        // Pushing up while the header is at or below base size pins it to the base
                        // height and lets the scroll view handle the move, so the content scrolls
                        // instead of the header shrinking.
                        layoutParams.height = mHeaderHeight;
                        mHeaderContainer.setLayoutParams(layoutParams);
                        try {
                            bool = super.onTouchEvent(event);
                        } catch (Exception e) {
                            SLLog.d(TAG, "error==" + e.getMessage());
                            return bool;
                        }
                        return bool;
                    }
                    // Clamped to the range from 1 to mMaxScale; for example a 1920 px screen and a
                    // 300 px header allow at most 6.4. In the 1.1 example the height becomes 330.
                    mLastScale = Math.min(Math.max(f, 1.0f), mMaxScale);
                    layoutParams.height = (int) (mHeaderHeight * mLastScale);
                    // A height that reaches the screen height is not applied, but the scale is
                    // still kept.
                    if (layoutParams.height < mScreenHeight) {
                        mHeaderContainer.setLayoutParams(layoutParams);
                    }
                    // The move is consumed here and does not reach the scroll view, so the content
                    // does not scroll while zooming.
                    mLastMotionY = event.getY(i);
                    return true;
                }

                // No zoom on this move, but the last Y is kept current so a later zoom starts from
                // here rather than from an old position.
                mLastMotionY = event.getY(i);
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel, the touch state is cleared and the header springs back.
                int j = event.getActionIndex();
                this.mLastMotionY = event.getY(j);
                this.mActivePointerId = event.getPointerId(j);
                reset();
                endScraling();
                break;

            // On a second finger down, the active-pointer check runs and the last Y is read again
            // from the active pointer. Any exception is printed and the event still goes on to the
            // scroll view.
            case MotionEvent.ACTION_POINTER_DOWN:
                try {
                    onSecondaryPointerUp(event);
                    mLastMotionY = event.getY(event.findPointerIndex(mActivePointerId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clears the tracking state and starts the spring-back toward base height.
                reset();
                endScraling();
                break;
        }


        // Events not consumed by the zoom reach the normal ScrollView handling; an exception there
        // is logged and false is returned.
        try {
            bool = super.onTouchEvent(event);
        } catch (Exception e) {
            SLLog.d(TAG, "error==" + e.getMessage());
        }
        return bool;
    }

    /**
     * 设置头部大小
     *
     * @param width
     * @param height
     */
    public void setHeaderViewSize(int width, int height) {
        // Reuses the header's layout params when it has any, otherwise creates FrameLayout params.
        // The given height also becomes the base height for all scale math.
        ViewGroup.LayoutParams layoutParams =
                mHeaderContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        mHeaderContainer.setLayoutParams(layoutParams);
        mHeaderHeight = height;
    }

    /**
     * 头部回弹缩放的Runnable
     */
    class ScalingRunnalable implements Runnable {
        /**
         * mScale is the header's scale when the animation starts and mStartTime is on the uptime
         * clock; mIsFinished starts true so nothing runs before startAnimation.
         */
        long mDuration;
        boolean mIsFinished = true;
        float mScale;
        long mStartTime;

        public void abortAnimation() {
            mIsFinished = true;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        public void run() {
            // Runs only while not finished and while the start scale is above 1; otherwise it
            // returns without touching the header.
            if ((mIsFinished != true) && (mScale > 1.0D)) {
                float f1 =
                        (float) SystemClock.uptimeMillis() - (float) mStartTime;
                // Fraction of mDuration elapsed, measured on the same uptime clock as in
                // startAnimation.
                float f2 = f1 / (float) mDuration;
                // Scale eases from mScale toward 1. With start 1.5, halfway through: 1.5 - 0.5 ×
                // 0.96875 ≈ 1.016. Once the elapsed fraction reaches 1 the result is at or below
                // 1.
                float f3 = mScale - (mScale - 1.0F)
                        * sInterpolator.getInterpolation(f2);
                ViewGroup.LayoutParams layoutParams =
                        mHeaderContainer.getLayoutParams();
                // While still above 1 the height is applied and the runnable posts itself for the
                // next frame. At or below 1 it marks itself finished and sets no further height.
                if (f3 > 1.0F) {
                    layoutParams.height = mHeaderHeight;
                    layoutParams.height = ((int) (f3 * mHeaderHeight));
                    mHeaderContainer.setLayoutParams(layoutParams);
                    post(this);
                    return;
                }
                mIsFinished = true;
            }
        }

        public void startAnimation(long paramLong) {
            // Takes the header's current bottom over its base height as the start scale and posts
            // the first frame to this view's message queue.
            mStartTime = SystemClock.uptimeMillis();
            mDuration = paramLong;
            mScale = ((float) mHeaderContainer.getBottom() / mHeaderHeight);
            mIsFinished = false;
            post(this);
        }
    }

    /**
     * Receives each touch event before this view's own handling, from both the intercept step and
     * onTouchEvent.
     */
    public interface TouchCallBack {
        public void onTouch(MotionEvent ev);
    }

    public void setTouchCallBack(TouchCallBack t) {
        this.mTouchCallBack = t;
    }

}
