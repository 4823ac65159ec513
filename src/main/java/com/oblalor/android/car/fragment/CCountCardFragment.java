/*
 * Hosts a two-page pager, buying count cards and viewing the user's own cards, with two header
 * tabs that switch pages and stay highlighted to match the current one. onCreate checks login
 * before any view exists. The adapter gives both child pages a back-reference, so they can call
 * setLeftCountCardNum and jumpToMyPage on this fragment. The caller's origin is read from the
 * arguments into the static WHERE_FROM, which onDestroy resets to 0.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CCountCardFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * With only two pages, a limit of 2 keeps both page fragments alive while the user switches.
     */
    private static final int CACHE_NUMBER = 2;
    /**
     * 记录用户从哪里跳转到此页面。<br/>
     * 0--缺省值
     */
    public static int WHERE_FROM = 0;
    public static final String CCOUNTCARDFRAGMENT_ARGUMENTS = "ccountcardfragment_arguments";
    /**
     * 我的洗车卡页面
     */
    public static final int MY_PAGE = 0;
    /**
     * 发布页面
     */
    public static final int PUBLISH_PAGE = 1;
    /**
     * 购买洗车卡页面！
     */
    private static final int BUY_COUNT_CARD = 0;
    /**
     * 我的洗车卡页面！！
     */
    private static final int MY_COUNT_CARD = 1;
    /**
     * 当前页面需要使用的控件。
     */
    private SLActionBar mSlActionBar;

    private RelativeLayout buyCountCard;
    private TextView leftCountCardNum;
    private RelativeLayout myCountCard;
    private ViewPager mViewPager;
    public PaperAdapter paperAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LoginHelper.getInstance().isLogin()) { // 视图未展示前，先登录
            gotoLoginPage(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Card);
        View root = inflater.inflate(R.layout.c_count_card, container, false);
        // Needs arguments to be set, since getArguments() is dereferenced directly. A missing key
        // yields 0, the default origin.
        WHERE_FROM = getArguments().getInt(CCOUNTCARDFRAGMENT_ARGUMENTS);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.count_card_title);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("洗车次卡");
        mSlActionBar.setConfirmText("明细", listener);

        root.findViewById(R.id.count_card_explain).setOnClickListener(listener);
        buyCountCard = (RelativeLayout) root.findViewById(R.id.buy_count_card);
        leftCountCardNum = (TextView) root.findViewById(R.id.left_count_card_num);
        buyCountCard.setOnClickListener(listener);
        myCountCard = (RelativeLayout) root.findViewById(R.id.my_count_card);
        myCountCard.setOnClickListener(listener);

        mViewPager = (ViewPager) root.findViewById(R.id.view_pager);

        mViewPager.setOffscreenPageLimit(CACHE_NUMBER);
        paperAdapter = new PaperAdapter();
        mViewPager.setAdapter(paperAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Selecting page 0 on a newly set adapter may not fire onPageSelected, so the tab
        // highlight is set directly.
        mViewPager.setCurrentItem(0);
        changeSelectViewState(0);
        return root;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and tab taps both go through here, so the tab highlight follows the visible page.
        changeSelectViewState(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Card_Reaturn);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.count_card_explain: // 说明
                    SLNavigation.startPage(getActivity(), null, "normal_page_common_instruction");
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Card_instructions);
                    break;

                case R.id.buy_count_card: // 购买洗车卡
                    mViewPager.setCurrentItem(BUY_COUNT_CARD);
                    break;

                case R.id.my_count_card: // 我的洗车卡
                    mViewPager.setCurrentItem(MY_COUNT_CARD);
                    break;
                case R.id.btn_title_left:
                    getActivity().finish();
                    break;
                case R.id.txt_title_right: // 明细
                    SLNavigation.startPage(getActivity(), null, "normal_page_count_card_detail");
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Card_Detaild);
                    break;
            }
        }
    };

    /**
     * Both page fragments are created once, in the constructor. getItem always returns the same
     * instances.
     */
    class PaperAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments = new ArrayList<>();

        /**
         * The host fragment's own FragmentManager is passed to the adapter.
         */
        public PaperAdapter() {
            super(getFragmentManager());
            BuyCountCardFragment buyCountCardFragment = new BuyCountCardFragment();
            buyCountCardFragment.setCountCardFragment(CCountCardFragment.this);
            MyCountCardFragment myCountCardFragment = new MyCountCardFragment();
            myCountCardFragment.setCountCardFragment(CCountCardFragment.this);
            mFragments.add(buyCountCardFragment);
            mFragments.add(myCountCardFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void changeSelectViewState(int idx) {
        // Page 0 highlights the buy tab; any other page highlights the "my cards" tab.
        boolean buttonIndex = (idx == BUY_COUNT_CARD);
        buyCountCard.setSelected(buttonIndex);
        myCountCard.setSelected(!buttonIndex);
    }

    public void setLeftCountCardNum(String totalLeftCount, String currentCityLftCount) {
        // Builds a colored sentence from the two counts, which are inserted into the HTML
        // unchanged. Calling this before onCreateView would fail, because leftCountCardNum is
        // still null then.
        leftCountCardNum.setText(Html.fromHtml("<font color=#252729>总剩余</font>" + "<font color=#ff5912>" + totalLeftCount + "</font><font color=#252729>次，</font>"
                + "<font color=#ff5912>" + currentCityLftCount + "</font><font color=#252729>次适用于当前城市</font>"));
        leftCountCardNum.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the "my cards" page. startUpdate, instantiateItem and finishUpdate then fetch
     * the instance the adapter really manages at that position, which can be one the
     * FragmentManager already holds rather than the one in mFragments. That instance is then
     * refreshed with getData(true).
     */
    public void jumpToMyPage() {
        mViewPager.setCurrentItem(MY_COUNT_CARD);
        paperAdapter.startUpdate(mViewPager);
        MyCountCardFragment myCountCardFragment = (MyCountCardFragment) paperAdapter.instantiateItem(mViewPager, MY_COUNT_CARD);
        paperAdapter.finishUpdate(mViewPager);
        myCountCardFragment.getData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 重置为默认值 0
        WHERE_FROM = 0;
    }
}
