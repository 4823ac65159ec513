/*
 * Hosts the main screen's tabbed pager, with touch turned off through setTouchEnable(false) and a
 * page indicator attached, where each page is a child fragment built by the inner adapter.
 * onCreate reads the start page from the arguments, onCreateView attaches the adapter, and
 * onActivityCreated wires the indicator to the pager and jumps to that page once. While the
 * fragment is resumed, a broadcast receiver refreshes the indicator's message badge from the
 * shared notice cache. Activity results and page selections go to the fragment the adapter holds
 * for that page, which it tracks through weak references keyed by position.
 */
package com.oblalor.android.car.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.SLViewPager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.cache.SLDataCore;
import com.oblalor.android.jujiabibei.fragment.SLAbsBaseFragment;
import com.oblalor.android.jujiabibei.fragment.SLHomeBaseFragment;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.jujiabibei.model.SLNoticeMessage;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.jujiabibei.utils.SLUtil;
import com.oblalor.android.jujiabibei.viewpagerindicator.IconPagerAdapter;
import com.oblalor.android.jujiabibei.viewpagerindicator.PageIndicator;
import com.oblalor.android.jujiabibei.viewpagerindicator.SLHomeTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 主界面的 tab 容器。
 */

public class SLHomeTabs extends SLAbsBaseFragment {
    PageIndicator indicator;
    protected ActionTabsAdapter mTabsAdapter;
    protected SLViewPager mViewPager;

    /**
     * Page to open first; it is set from CURRENT_ITEM and reset to 0 once applied, so it takes
     * effect only on the first onActivityCreated.
     */
    int mCurrentItem = 0;
    public static final String CURRENT_ITEM = "current_item";

    /**
     * Non-null only between onResume and onPause; onPause nulls it, so each resume registers a new
     * instance.
     */
    MsgBroadcastReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        SLLog.d("SLAbsBaseFragment", "SLHomeTabs.onCreate:" + args);
        if (args != null) {
            // A missing key gives page 0, which is already the pager's starting page.
            mCurrentItem = args.getInt(CURRENT_ITEM, 0);
            SLLog.d("SLAbsBaseFragment", "current_item:" + mCurrentItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = _onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold an SLViewPager with id pager and a PageIndicator with id indicator,
        // or the casts below fail.
        View rootView = inflater.inflate(R.layout.sl_home_tabs, container, false);
        mViewPager = (SLViewPager) rootView.findViewById(R.id.pager);
        indicator = (PageIndicator) rootView.findViewById(R.id.indicator);
        mViewPager.setOffscreenPageLimit(0);

        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // saved and restored with it.
        mTabsAdapter = new ActionTabsAdapter(this.getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setTouchEnable(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addTab();
        // The adapter is registered as the indicator's page-change listener so its onPageSelected
        // can notify the chosen page; this is done before setViewPager binds the pager.
        indicator.setOnPageChangeListener(mTabsAdapter);
        indicator.setViewPager(mViewPager);
        SLLog.d("SLAbsBaseFragment", "onActivityCreated:" + mCurrentItem);
        // Page 0 is already current after setAdapter, so only a positive index needs a jump;
        // clearing it stops a later onActivityCreated from jumping back to that page.
        if (mCurrentItem > 0) {
            mViewPager.setCurrentItem(mCurrentItem);
            mCurrentItem = 0;
        }
    }

    public void updateTabNotice() {
        if (indicator != null) {
            // The cast assumes the layout's indicator is an SLHomeTabPageIndicator; any other
            // PageIndicator throws ClassCastException.
            SLHomeTabPageIndicator hidIndicator = (SLHomeTabPageIndicator) indicator;
            SLNoticeCacheBean bean = SLDataCore.getInstance().getNoticeBean();
            SLLog.d("SLAbsBaseFragment", "tab notice:" + bean);
            // The cached notice summary is used first; otherwise, if stored notice messages exist,
            // the cache is built from them and its count is read. With neither, the badge is left
            // as it is.
            if (bean != null) {
                int count = bean.getCount();
                hidIndicator.updateMsg(count, 3);
            } else {
                SLData<SLNoticeMessage> msgList = SLDataCore.getNoticeMessages();
                if (msgList != null && msgList.mDataList != null && msgList.mDataList.size() > 0) {
                    SLUtil.setCacheBean(msgList.mDataList);
                    // This relies on setCacheBean having stored a bean, since getNoticeBean is
                    // used without a null check.
                    int count = SLDataCore.getInstance().getNoticeBean().getCount();
                    hidIndicator.updateMsg(count, 3);
                }
            }
        }
    }

    public int getCurrentItem() {
        // Throws NullPointerException if called before onCreateView has set mViewPager, unlike
        // setCurrentItem, which ignores that case.
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d("SLAbsBaseFragment", "SLHomeTabs.ActivityResult:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        // getItem returns the page's live fragment while its weak reference holds; otherwise it
        // creates a new, unattached instance, and that instance receives the result.
        Fragment fragment = mTabsAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void addTab() {
        String[] titles = {
                getString(R.string.sl_home_tab_title_home),
                getString(R.string.sl_home_tab_title_publish),
                getString(R.string.sl_home_tab_title_dialer),
                getString(R.string.sl_home_tab_title_booking),

        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null) {
            receiver = new MsgBroadcastReceiver();
        }
        // Each register here pairs with the unregister in onPause, and the receiver is cleared
        // there so it is never unregistered twice; updateTabNotice then catches notices that
        // arrived while paused.
        getActivity().registerReceiver(receiver, new IntentFilter("com.oblalor.android.car.notify"));
        updateTabNotice();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action with a positive count extra triggers a refresh; a missing extra
            // reads as 0 and is ignored.
            if ("com.oblalor.android.car.notify".equals(intent.getAction())) {
                int count = intent.getIntExtra("count", 0);
                if (count > 0) {
                    updateTabNotice();
                }
            }
        }
    }

    /**
     * Pager adapter that also acts as the indicator's page-change listener and icon source,
     * caching each page fragment it creates by position.
     */
    public class ActionTabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,
            IconPagerAdapter {
        private final Context mContext;

        /**
         * Tab definitions in page order; the list index is the page position used by every lookup.
         */
        private final ArrayList<TabInfo> mTabs =
                new ArrayList<SLHomeTabs.ActionTabsAdapter.TabInfo>();

        // 缓存fragment
        private final SparseArray<WeakReference<Fragment>> mFragmentArray =
                new SparseArray<WeakReference<Fragment>>();

        private int mSelectedIdx = 0;

        /**
         * One page: clss and args build its fragment, tag is its title, and resId is its icon.
         */
        final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;
            private final int resId;
            private String tag;

            TabInfo(String _tag, Class<?> _class, Bundle _args, int _resId) {
                tag = _tag;
                clss = _class;
                args = _args;
                resId = _resId;
            }

        }

        public TabInfo getTabInfo(int position) {
            return mTabs.get(position);
        }

        public ActionTabsAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        /**
         * Appends the page at the end and calls notifyDataSetChanged so the pager picks up the new
         * count.
         */
        public void addTab(Class<?> clss, Bundle args, String tag, int resId) {
            TabInfo tabInfo = new TabInfo(tag, clss, args, resId);
            mTabs.add(tabInfo);
            notifyDataSetChanged();
        }

        @Override
        public int getIconResId(int index) {
            return getTabInfo(index).resId;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            SLLog.d("SLAbsBaseFragment", "getItem:" + position);
            // The cached fragment is returned so callers such as onActivityResult reach the live
            // page; a fresh instance is not stored here, because caching happens in
            // instantiateItem.
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null && mWeakFragment.get() != null) {
                return mWeakFragment.get();
            }

            TabInfo info = mTabs.get(position);
            Fragment result = Fragment.instantiate(mContext, info.clss.getName(), info.args);
            return result;
        }

        /**
         * Lookup-only variant that returns null when the page was never created or its fragment is
         * gone.
         */
        public Fragment getItemNoInit(int position) {
            SLLog.d("SLAbsBaseFragment", "getItem:" + position);
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null && mWeakFragment.get() != null) {
                return mWeakFragment.get();
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SLLog.d("SLAbsBaseFragment", "instantiateItem:" + position);
            // The cached fragment is returned before super so the pager reuses the same instance;
            // otherwise super creates one through getItem and its reference is recorded for this
            // position.
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null && mWeakFragment.get() != null) {
                return mWeakFragment.get();
            }

            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentArray.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference after super removes the fragment makes later lookups miss it,
            // so the destroyed instance is not handed back.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null) {
                mWeakFragment.clear();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            SLLog.d("SLAbsBaseFragment", "onPageSelected:" + position);
            // Only pages whose fragment exists and is still referenced get onSelected; a page not
            // yet built gets no call.
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null && mWeakFragment.get() != null) {
                Fragment fragment = mWeakFragment.get();
                if (fragment instanceof SLHomeBaseFragment) {
                    SLHomeBaseFragment hbf = (SLHomeBaseFragment) fragment;
                    hbf.onSelected();
                }
            }

            // Selecting the page at index 1 records the C_Release event.
            if (position == 1) {
                CUmentUtil.addUmengEvent(CUmentEvent.C_Release);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the tag given to addTab.
            return mTabs.get(position).tag;
        }

    }

}
