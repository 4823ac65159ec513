/*
 * Shows a swipeable gallery of the images passed in the launching intent, with an action bar and
 * caption overlay that hides itself after a delay. onCreate reads the title, the "thumbs" image
 * list and the start position, then wires a pager whose inner adapter both builds each page's
 * CustomImageView and listens for page changes, updating the shared selected index, caption and
 * "n/total" label. showOverlay() makes the overlay visible and schedules a FADE_OUT message on the
 * handler, which calls hideOverlay(); toggle() switches between the two. Page views are cached by
 * position through weak references so the save button can look up the current one.
 */
package com.oblalor.android.car.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.libs.SLViewPager;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.widget.CustomImageView;
import com.oblalor.android.ccar.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageViewerActivity extends BaseActivity {
    public static final String TAG = "ImageViewerActivity";

    /**
     * 把这个activity标志为 -- 从订单页面进入的.
     */
    public static final String FROM_ORDER_DETAIL_ACTIVITY = "from_order_detail_activity";

    /**
     * 默认是否显示界面上的控件.
     */
    private boolean mShowing = false;

    /**
     * 所有的图片.
     */
    private ArrayList<SLImageBean> mSLImageList;

    /**
     * 当前正在查看的图片的idx.
     */
    private int mSelectedIdx;

    private SamplePagerAdapter mPagerAdapter;

    /**
     * 滑动图片的容器.
     */
    private SLViewPager mViewPager;

    protected SLActionBar mSlActionBar;

    TextView mImageInfo;
    TextView mPager;
    ImageView mSave;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 参数检查.
        if (null == this.getIntent() || null == this.getIntent().getExtras()) {
            SLLog.e(TAG, "null==getIntent");
            SLNotifyUtil.showToast("null==getIntent");
            finish();
            return;
        }
        final String title = this.getIntent().getStringExtra("title");
        SLLog.d(TAG, "title:" + title);

        this.mSLImageList = this.getIntent().getExtras().getParcelableArrayList("thumbs");
        this.mSelectedIdx = this.getIntent().getIntExtra("pos", 0);

        SLLog.d(TAG, "mSelectedIdx:" + mSelectedIdx);

        // 参数检查.
        if (null == mSLImageList || mSLImageList.size() < 1) {
            SLLog.e(TAG, "null==url");
            SLNotifyUtil.showToast("系统错误,没有图片可以查看.");
            finish();
            return;
        }

        this.setContentView(R.layout.sl_imageviewer);
        this.mSlActionBar = (SLActionBar) this.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewerActivity.this.finish();
            }
        });
        this.mImageInfo = (TextView) this.findViewById(R.id.txt_imageinfo);

        if (!TextUtils.isEmpty(title)) {
            this.mSlActionBar.setTitle(title);
        }

        mViewPager = (SLViewPager) findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setPageMargin(20);

        this.mSave = (ImageView) this.findViewById(R.id.save);
        this.mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        this.mPager = (TextView) this.findViewById(R.id.txt_pager);
        mPagerAdapter = new SamplePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setOnPageChangeListener(mPagerAdapter);
        // Position 0 is already the pager's default, so only a non-zero start index needs to be
        // applied.
        if (mSelectedIdx != 0) {
            mViewPager.setCurrentItem(mSelectedIdx);
        }

        // The caption and counter are filled once here, just before the first draw, by calling
        // onPageSelected directly; this covers the start page, including index 0 where no
        // page-change callback is triggered by the code above.
        mViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                SLLog.d(TAG, "onPreDraw:" + mSelectedIdx);
                // Removing itself first makes this run only once; returning true lets the pending
                // draw go ahead.
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                mPagerAdapter.onPageSelected(mSelectedIdx);
                return true;
            }
        });

        showOverlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up the view for the current page in the adapter's weak cache; it is null when that
     * page has been destroyed or its view collected, in which case nothing is done.
     */
    private void saveImage() {
        CustomImageView cur = this.mPagerAdapter.getImageView(this.mViewPager
                .getCurrentItem());
        if (null == cur) {
            SLLog.d(TAG, "当前的view是空的,无法 保存.");
            return;
        }
    }

    /**
     * Counter is 1-based: with mSelectedIdx 2 and five images the text becomes "3/5".
     */
    private void updatePager() {
        this.mPager.setText((this.mSelectedIdx + 1) + "/" + this.mSLImageList.size());
    }

    /**
     * show ui.
     */
    private void showOverlay() {
        this.showOverlay(OVERLAY_TIMEOUT);
    }

    private static final int OVERLAY_TIMEOUT = 3000;
    private static final int FADE_OUT = 1;

    /**
     * A timeout of 0 leaves the overlay shown with no fade scheduled; any other value restarts the
     * timer.
     */
    private void showOverlay(int timeout) {
        SLLog.d(TAG, "showOverlay:" + timeout);
        // Views are only changed when not already showing, so repeated calls are harmless.
        if (!mShowing) {
            mShowing = true;

            mSlActionBar.setVisibility(View.VISIBLE);
            this.mImageInfo.setVisibility(View.VISIBLE);
        }
        if (timeout != 0) {
            // Clearing pending FADE_OUT messages first means only the latest call's timeout
            // counts, so repeated taps push the hide back rather than hiding early.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    /**
     * 隐藏 ui.
     *
     * @param noAnimation 为 true 时不播放淡出动画.
     */
    private void hideOverlay(boolean noAnimation) {
        SLLog.d(TAG, "hideOverlay:" + noAnimation);
        // Does nothing when already hidden, so a FADE_OUT arriving after a manual hide is
        // harmless.
        if (mShowing) {
            if (!noAnimation) {
                mSlActionBar.startAnimation(
                        AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                this.mImageInfo.startAnimation(
                        AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

            }
            // INVISIBLE rather than GONE keeps the views' layout space, so the pager does not
            // resize when the overlay toggles.
            mSlActionBar.setVisibility(View.INVISIBLE);
            this.mImageInfo.setVisibility(View.INVISIBLE);
            mShowing = false;
        }
    }

    /**
     * 点击屏幕时, 该界面的response.
     */
    public void toggle() {
        // When opened from the order detail screen with this flag set, a tap finishes the
        // activity.
        if (this.getIntent().getBooleanExtra(FROM_ORDER_DETAIL_ACTIVITY, false)) {
            this.finish();
        }
        if (!mShowing) {
            showOverlay();
        } else {
            // A tap hides without the fade, unlike the timed hide from the handler.
            hideOverlay(true);
        }
    }

    /**
     * Serves as both the pager's adapter and its page-change listener, so page creation, teardown
     * and selection updates all live in one object.
     */
    class SamplePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Maps page position to a weak reference of its view, letting a still-alive view be reused
         * without the cache keeping views in memory.
         */
        private final SparseArray<WeakReference<CustomImageView>> mFragmentArray =
                new SparseArray<WeakReference<CustomImageView>>();

        public SamplePagerAdapter(FragmentManager fm) {

        }

        @Override
        public int getCount() {
            return mSLImageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            SLImageBean bean = mSLImageList.get(position);
            WeakReference<CustomImageView> weakView = mFragmentArray.get(position);

            CustomImageView touchImageView;
            // A fresh view is built when nothing is cached or the referent has been collected;
            // otherwise the cached view is rebound to the bean with update().
            if (weakView == null || weakView.get() == null) {

                touchImageView = new CustomImageView(ImageViewerActivity.this, bean);
                touchImageView.update(bean);
                mFragmentArray.put(position, new WeakReference<CustomImageView>(touchImageView));
            } else {
                touchImageView = weakView.get();
                if (null != touchImageView) {
                    touchImageView.update(bean);
                }
            }

            container.addView(touchImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return touchImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            WeakReference<CustomImageView> weakView = mFragmentArray.get(position);
            if (weakView != null) {
                if (weakView.get() != null) {
                    CustomImageView fragment = weakView.get();
                    if (fragment != null) {
                        // Stops any image load of a page leaving the pager before its reference is
                        // cleared.
                        fragment.stopDownload();
                    }

                }
                // Clearing the reference means the next instantiateItem for this position builds a
                // new view, and getImageView returns null for it meanwhile.
                weakView.clear();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int idx) {
            // Also called directly from the pre-draw listener in onCreate, not only by the pager.
            mSelectedIdx = idx;

            SLImageBean curBean = ImageViewerActivity.this.mSLImageList.get(idx);
            SLLog.d(TAG, "onPageSelected." + idx + " bean:" + curBean);

            if (null != curBean) {
                mImageInfo.setText(curBean.desc);
            }
            updatePager();
        }

        public CustomImageView getImageView(int idx) {
            WeakReference<CustomImageView> old = this.mFragmentArray.get(idx);
            CustomImageView curView = null;
            if (null != old && null != old.get()) {
                curView = old.get();
            }
            return curView;
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only FADE_OUT is handled; it hides the overlay with the fade animation, as scheduled
            // by showOverlay().
            switch (msg.what) {
                case FADE_OUT:
                    hideOverlay(false);
                    break;
                default:
                    break;
            }
        }
    };
}
