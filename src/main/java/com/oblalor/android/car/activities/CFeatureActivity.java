/*
 * Shows a four-page swipeable guide of images and closes with RESULT_OK when the user taps the
 * button on the last page or presses back. onCreate inflates the layout, attaches
 * SamplePagerAdapter to the pager and calls SLDataCore.commitNewVersion. The adapter inflates one
 * item layout per page, picks its image by position, and keeps every page in the pager because
 * none are ever removed.
 */
package com.oblalor.android.car.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.SLViewPager;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.ccar.R;

/**
 * 功能引导页面.
 */
public class CFeatureActivity extends BaseActivity {
    public static final String TAG = "SLFeatureActivity";
    private static final int PAGE_COUNT = 4;
    private SLViewPager mViewPager;

    private SamplePagerAdapter mPagerAdapter;

    /**
     * onCreate().
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GJApplication.processGuarder = new Object();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_feature);
        mViewPager = (SLViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new SamplePagerAdapter(this);
        // With the limit equal to PAGE_COUNT, all four pages stay instantiated, so the pager has
        // no reason to call destroyItem.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT);
        mViewPager.setAdapter(mPagerAdapter);
        SLDataCore.commitNewVersion();
    }

    @Override
    public void onBackPressed() {
        // Back returns the same RESULT_OK as the finish button, so the caller cannot tell the two
        // exits apart.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    
    class SamplePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
        int mSelected = 0;
        Context mContext;
        protected LayoutInflater mInflater;

        public SamplePagerAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            return loadItem(container, position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // do nothing
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so identity
            // comparison is enough.
            return view == object;
        }

        private View loadItem(ViewGroup container, final int position) {
            // Inflated without a parent, then added with width and height of -1, which is
            // MATCH_PARENT, so each page fills the pager.
            View item = mInflater.inflate(R.layout.c_feature_item, null);
            container.addView(item, -1, -1);
            View button = item.findViewById(R.id.finish_btn);
            ImageView image = (ImageView) item.findViewById(R.id.image);

            // getCount is 4, so position only ranges over 0 to 3 and no default branch is needed.
            switch (position) {

                case 0:
                    image.setImageResource(R.drawable.guidance_one);
                    break;

                case 1:
                    image.setImageResource(R.drawable.guidance_two);
                    break;

                case 2:
                    image.setImageResource(R.drawable.guidance_three);
                    break;

                case 3:
                    image.setImageResource(R.drawable.guidance_four);
                    // Only the last page, position 3, makes the finish button visible and gives it
                    // a click handler.
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    break;
            }
            return item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
