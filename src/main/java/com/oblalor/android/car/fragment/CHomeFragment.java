/*
 * Drives the app's home screen: a pull-to-refresh page with an auto-advancing banner carousel, a
 * weather panel for the current city, a two-column promotion grid, entry views that open other
 * pages by name through SLNavigation, and a car icon that rocks when the view is created and when
 * the device is shaken. fetchData is the one refresh path and issues the weather, promotion and
 * banner requests one after another. It runs when the activity is created, on pull-down, after a
 * city change, and when the network returns; each response callback fills its own section of the
 * layout. On creation the fragment loads the supported city list, takes a single location fix,
 * translates it to a city and offers to switch when that city differs from the stored one that the
 * weather request reads from SLTranslateLocationHelper. mHandler carries both the five-second
 * banner switcher and the delayed banner reload after a debug page returns, and the accelerometer
 * is read only between onResume and onPause.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CityEntity;
import com.oblalor.android.car.controller.model.CreativeLifeCategoryIndexProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetSalesPromotionListProtocol;
import com.oblalor.android.car.controller.model.WeatherProtocol;
import com.oblalor.android.car.events.CityChangeEvent;
import com.oblalor.android.car.events.NetWorkEvent;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLAdItem;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshCustom;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.util.NetworkUtil;
import com.oblalor.android.car.location.SLLocationInfo;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.model.CSalesPromotion;
import com.oblalor.android.car.model.CWeather;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.CAppUtils;
import com.oblalor.android.car.utils.CResourceUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.ADViewPager;
import com.oblalor.android.car.view.PositionIndicator;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Must be hosted by CHomeActivity, because openAPI casts the activity on every resume.
 */
public class CHomeFragment extends BaseFragment {
    private String TAG = "CHomeFragment";
    private LayoutInflater inflater;
    // 服务介绍
    View serviceIntroduce;
    // 上门洗车
    View quickOrder;
    /**
     * Target of the rock animation; startRockAnimation does nothing while it is null, so no
     * rocking can happen before onCreateView binds it.
     */
    public View quickOrderCarIcon;
    // 天气详情
    View weatherDetails;
    // 天气
    private View weather;
    // VIP下单
    View vipOrder;
    /**
     * Bound to the looper of the thread that constructs the fragment; the banner switcher and the
     * delayed reload in onActivityResult both run there.
     */
    Handler mHandler = new Handler();

    /**
     * City from the last location lookup, kept in fields so the confirm handler of the switch
     * dialog can store and show it after onTranslate has returned.
     */
    private int mLocCityId;
    private String mLocCityName;
    private LocationClient mLocClient;
    private BDLocationListener mLocListener;
    private LocationTranslateListener mTransListener;
    private TextView cityBtn;
    private LinearLayout homePromotionContainer = null;

    /**
     * Request code shared by the environment, components and proxy pages; onActivityResult reloads
     * the banners only for this code with RESULT_OK.
     */
    public static final int REQUEST_ENV = 0x101;
    private static final int SCROLL_DELAY_MILLIS = 300;
    private ImageView weatherIcon;
    private TextView weatherWashCarCondition;
    private TextView weatherDescription;
    private TextView weatherDegree;
    private View promotions;

    /**
     * Created once by prepareDialog and reused for every later message; the city-switch confirm
     * handler dismisses it through this field.
     */
    public Dialog mMsgDialog;
    private PullToRefreshCustom mPullToRefreshCustom;
    /**
     * Last banner response; addAds builds the carousel from its itemList, and onActivityResult
     * sets it to null before requesting the banners again.
     */
    private CreativeLifeCategoryIndexProtocol creativeLifeCategoryIndexProtocol;
    /**
     * Banner image options; defaultOptions are used for promotion icons and also supply an image
     * for an empty URI.
     */
    DisplayImageOptions options;
    private DisplayImageOptions defaultOptions;
    PositionIndicator mIndicator;
    private View netWorkError;
    private View settingView;
    private View componentView;
    private View proxyView;

    private void showNetWorkErrorView() {
        netWorkError.setVisibility(View.VISIBLE);
    }

    private void hideNetWorkErrorView() {
        netWorkError.setVisibility(View.GONE);
    }

    /**
     * addAds installs a new adapter on every call; onSingleTouch reads the items through
     * mViewPager.getAdapter(), the one the pager is showing.
     */
    ADViewPager mViewPager;
    AdPagerAdapter mPagerAdapter;

    private SLActionBar mSlActionBar;

    /**
     * Index of the banner item on screen, already reduced modulo the item count by onPageSelected.
     */
    int selected = 0;
    /**
     * Reads key=value lines from the asset named by GJApplication.AGENCY_NAME and hands each pair
     * to setExtraButton. A line is used only when '=' is past the first character and is not the
     * last, so "test=true" gives key "test" and value "true", while "=true" and "test=" are
     * skipped. An unreadable asset is printed and leaves the debug views untouched.
     */
    private final void setActionBar() {
        try {
            for (String str : SLStreamUtil.loadStringLinesFromStream(getActivity().getAssets().open(GJApplication.AGENCY_NAME))) {
                int mpos = str.indexOf("=");
                if (mpos > 0) {
                    String key = str.substring(0, mpos);
                    if ((mpos + 1) < str.length()) {
                        String value = str.substring(mpos + 1);
                        setExtraButton(key, value);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for the home entry views and the debug buttons, chosen by view identity or
     * id. The three debug pages are opened for a result with REQUEST_ENV so that returning from
     * them with RESULT_OK triggers the banner reload in onActivityResult.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The publish page receives its title under the "title" bundle key.
            if (v == quickOrder) {
                bundle.putString("title", "上门洗车");
                SLNavigation.startPage(getActivity(), bundle, "normal_page_publish");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_Buy);
            } else if (v == vipOrder) {
                SLNavigation.startPage(getActivity(), null, "normal_page_cooperation");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_VipBuy);
            } else if (v == serviceIntroduce) {
                SLNavigation.startPage(getActivity(), bundle, "normal_page_about_service");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_Service);
            } else if (v == weatherDetails || v == weather) {
                SLNavigation.startPage(getActivity(), bundle, "normal_page_weather");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_Weather);
            } else if (v.getId() == R.id.setting) {
                SLNavigation.startPageForResult(CHomeFragment.this, null,
                        "normal_page_environment", REQUEST_ENV
                );
            } else if (v.getId() == R.id.components) {
                SLNavigation.startPageForResult(CHomeFragment.this, null,
                        "normal_page_components_manager", REQUEST_ENV
                );
            } else if (v.getId() == R.id.proxy_setting) {
                SLNavigation.startPageForResult(CHomeFragment.this, null,
                        "normal_page_proxy", REQUEST_ENV
                );
            } else if (v == promotions) {
                SLNavigation.startPage(getActivity(), new Bundle(), "normal_page_activity");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_Activity);
            }
        }
    };
    /**
     * Only the city button is wired to this listener. Banners are emptied before the city picker
     * opens; the next fetchData refills them.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.home_city_btn) {
                clearAds();
                SLNavigation.startPageForResult(CHomeFragment.this, null, "normal_page_select_city");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_City);
            }
        }
    };
    /**
     * Interval between automatic banner advances, in milliseconds: 5000 ms, five seconds.
     */
    private static long mSwitchTime = 5000l;
    /**
     * Re-posts itself through switcheImage, so once queued it keeps advancing the banner until
     * stopSwitcher removes it.
     */
    Runnable mImageSwitcherRunnable = new Runnable() {
        public void run() {
           switcheImage();
        }
    };

    /**
     * removeCallbacks drops every pending copy of the runnable before the single post, so after
     * each run exactly one advance is queued, even if startSwitcher had queued another.
     */
    protected void switcheImage() {
        mHandler.removeCallbacks(mImageSwitcherRunnable);
        doSwitchImage(0);
        mHandler.postDelayed(mImageSwitcherRunnable, mSwitchTime);
    }

    /**
     * Moves the pager one page forward and wraps to page 0 when the next index equals getCount.
     * With a non-empty list getCount is Integer.MAX_VALUE, so the pager just keeps moving forward
     * through virtual pages, e.g. from 4 to 5, which shows item 5 % size. Exceptions are printed
     * and swallowed, so switcheImage still re-posts the timer.
     */
    void doSwitchImage(int pos) {
        try {
        if (mPagerAdapter != null) {
            int count = mPagerAdapter.getCount();
            // An empty adapter reports 0 pages, so nothing moves.
            if (count >= 1) {
                int sel = mViewPager.getCurrentItem();
                sel++;
                if (sel == count) {
                    sel = 0;
                }
                mViewPager.setCurrentItem(sel);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888 and drops transparency;
        // both option sets cache in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.c_bg_activity_ad)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ganji_icon_bg)
                .showImageForEmptyUri(R.drawable.ganji_icon_bg)
                .build();

        // 加载支持的城市列表后开始定位
        loadCities();

        // Registration lets EventBus deliver CityChangeEvent and NetWorkEvent to the onEvent
        // methods below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the banner timer and the location client; the client is null when getLocation has not
     * run yet or found no activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSwitcher();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mLocListener);
            mLocClient.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view field and wires listeners; the inflater is kept because getPromotionData
     * inflates promotion rows later. setActionBar must run after the debug views are found, since
     * setExtraButton uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View contentView = inflater.inflate(R.layout.c_home_info, container, false);

        mSlActionBar = (SLActionBar) contentView.findViewById(R.id.sl_actionbar);
        netWorkError = contentView.findViewById(R.id.net_work_err);

        View cityBtnContainer = mSlActionBar.findViewById(R.id.home_city_btn_container);
        cityBtnContainer.setVisibility(View.VISIBLE);
        cityBtn = (TextView) mSlActionBar.findViewById(R.id.home_city_btn);
        // Shows the stored city until location or the picker changes it.
        cityBtn.setText(SLTranslateLocationHelper.getInstance().getLastCityName());
        cityBtn.setOnClickListener(mBackListener);

        ImageView qrCodeBtn = mSlActionBar.getImgRightBtn();
        qrCodeBtn.setImageResource(R.drawable.qrcode_icon);
        qrCodeBtn.setVisibility(View.VISIBLE);
        qrCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached; the check skips
                // navigation then.
                if(null != getActivity()){
                    SLNavigation.startPage(getActivity(), null, "normal_page_qrcode",
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    );
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Home_Scanning);
                }
            }
        });
        mSlActionBar.setTitle(R.string.c_appname);

        quickOrderCarIcon = contentView.findViewById(R.id.quick_order_car_icon);
        quickOrder = contentView.findViewById(R.id.quick_order);
        serviceIntroduce = contentView.findViewById(R.id.service_introduce);
        vipOrder = contentView.findViewById(R.id.vip_order);
        promotions = contentView.findViewById(R.id.promotions);
        weatherDetails = contentView.findViewById(R.id.weather_details);
        weather = contentView.findViewById(R.id.weather);
        weatherWashCarCondition = (TextView) contentView.findViewById(R.id.weather_wash_car_condition); // 注明：天气下“适合洗车”的显示文字
        weatherDescription = (TextView) contentView.findViewById(R.id.weather_description); // 注明：即当天的“雨，雷阵雨”描述
        weatherDegree = (TextView) contentView.findViewById(R.id.weather_degree); // 注明：即当天的温度
        weatherIcon = (ImageView) contentView.findViewById(R.id.weather_icon); // 注明：即当天的天气图标

        homePromotionContainer = (LinearLayout) contentView.findViewById(R.id.home_promotion_container);
        mPullToRefreshCustom = (PullToRefreshCustom) contentView.findViewById(R.id.pulltorefresh);
        mPullToRefreshCustom.setScrollDelayMillis(SCROLL_DELAY_MILLIS);

        // Pull-down refreshes all three sections and pull-up does nothing. The weather and
        // promotion callbacks end the spinner with onRefreshComplete; the banner callback does
        // not.
        mPullToRefreshCustom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                fetchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

            }
        });

        mIndicator = (PositionIndicator) contentView.findViewById(R.id.indicator);
        mViewPager = (ADViewPager) contentView.findViewById(R.id.viewpager);
        // A tap on the banner opens the item on screen. The pager position is virtual, so it is
        // reduced modulo the list size: with 3 items, position 7 maps to item 1.
        mViewPager.setOnSingleTouchListener(new ADViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch() {
                ArrayList<SLAdItem> mAdItemList = ((AdPagerAdapter) mViewPager.getAdapter()).adItemArrayList;
                if (mAdItemList != null && mAdItemList.size() > 0) {
                    int currPager = mViewPager.getCurrentItem();
                    int pos = currPager % mAdItemList.size();
                    SLAdItem slAdItem = mAdItemList.get(pos);
                    if (slAdItem != null) {
                        adItemNavigation(slAdItem);
                    }
                }
            }
        });

        // The debug buttons are not wired here; setExtraButton wires them only when the asset
        // holds test=true.
        quickOrder.setOnClickListener(mClickListener);
        vipOrder.setOnClickListener(mClickListener);
        serviceIntroduce.setOnClickListener(mClickListener);
        promotions.setOnClickListener(mClickListener);
        weatherDetails.setOnClickListener(mClickListener);
        weather.setOnClickListener(mClickListener);

        settingView = contentView.findViewById(R.id.setting);
        componentView = contentView.findViewById(R.id.components);
        proxyView = contentView.findViewById(R.id.proxy_setting);

        setActionBar();
        // The first rock plays as soon as the view is built; later ones are started by shakes
        // through RockAnimationSensorListener.
        startRockAnimation();
        return contentView;
    }

    /**
     * Only the exact pair key "test", value "true" has an effect: it shows and wires the
     * environment, components and proxy views. The environment view's background follows the build
     * flags, checked in order IS_TEST, then IS_WEB6, then neither. Any other key or value is
     * ignored.
     */
    private void setExtraButton(String key, String value) {
        if (key.equals("test") && value.equals("true")) {
            settingView.setVisibility(View.VISIBLE);
            settingView.setOnClickListener(mClickListener);
            componentView.setVisibility(View.VISIBLE);
            componentView.setOnClickListener(mClickListener);
            proxyView.setVisibility(View.VISIBLE);
            proxyView.setOnClickListener(mClickListener);

            if (GJApplication.IS_TEST) {
                settingView.setBackgroundColor(Color.parseColor("#F08080"));
            } else if (GJApplication.IS_WEB6) {
                settingView.setBackgroundColor(Color.parseColor("#FFFACD"));
            } else {
                settingView.setBackgroundColor(Color.parseColor("#ADFF2F"));
            }
        }
    }

    /**
     * The first data load happens here, once the activity exists. The sensor manager and its
     * listener are also created here, and onResume relies on both being set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchData();
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        rockAnimationSensorListener = new RockAnimationSensorListener();
    }

    /**
     * Reacts only to a RESULT_OK return carrying REQUEST_ENV. After 500 ms it drops the cached
     * banner response, stops the switcher, shows an empty carousel with no dots and requests the
     * banners again; the answer then passes through callback and addAds as usual.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == REQUEST_ENV) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    creativeLifeCategoryIndexProtocol = null;
                    stopSwitcher();
                    if (mPagerAdapter != null) {
                        mPagerAdapter.setAdItemArrayList(new ArrayList<SLAdItem>());
                        mPagerAdapter.notifyDataSetChanged();
                        mIndicator.setNum(0);
                        if (mViewPager != null) {
                            mViewPager.setAdapter(mPagerAdapter);
                        }
                    }
                    CarWashController.getInstance().getCategoryIndex(CarWashController.PARAMS_CATEGORY_BANNER, callback);
                }
            }, 500);
        }
    }

    /**
     * Calls the activity's openAPI, sets the network error view from the current connection state
     * and starts reading the accelerometer at the normal rate; onPause stops the reading.
     */
    @Override
    public void onResume() {
        super.onResume();
        openAPI();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetWorkErrorView();
        } else {
            hideNetWorkErrorView();
        }
        mSensorManager.registerListener(rockAnimationSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(rockAnimationSensorListener);
    }

    /**
     * Throws ClassCastException if the host activity is not a CHomeActivity.
     */
    public void openAPI() {
        ((CHomeActivity) getActivity()).openAPI();
    }

    /**
     * Banner response handler shared by fetchData and the reload in onActivityResult. Success
     * stores the response, hides the network error view and rebuilds the carousel; failure leaves
     * the current banners as they are.
     */
    private BaseController.BaseCallBack<CreativeLifeCategoryIndexProtocol> callback =
            new BaseController.BaseCallBack<CreativeLifeCategoryIndexProtocol>() {
                @Override
                public void onSuccess(CreativeLifeCategoryIndexProtocol creativeLifeCategoryIndexProtocol) {
                    CHomeFragment.this.creativeLifeCategoryIndexProtocol = creativeLifeCategoryIndexProtocol;
                    hideNetWorkErrorView();
                    addAds();
                }

                @Override
                public void onFail(CreativeLifeCategoryIndexProtocol protocol, int errNo) {
                    // 现在不考虑显示错误?
                }
            };

    /**
     * Requests weather for the stored city, the promotion list and the banner category, and each
     * answer updates its own section. When the network is down the error view is shown at once;
     * the NetWorkEvent handler calls this again once the network returns. The getActivity check
     * avoids the network lookup when no activity is attached.
     */
    public void fetchData() {
        getWeatherInfo();
        getPromotionData();
        CarWashController.getInstance().getCategoryIndex(
                CarWashController.PARAMS_CATEGORY_BANNER, callback);
        if (getActivity() != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetWorkErrorView();
        }
    }


    /**
     * Empties the carousel in place. An adapter is created first when none exists so that clear
     * has a list to empty, and the indicator is reset to zero dots.
     */
    void clearAds() {
        if (mPagerAdapter == null) {
            mPagerAdapter = new AdPagerAdapter();
        }
        mPagerAdapter.clear();
        mPagerAdapter.notifyDataSetChanged();
        mIndicator.setNum(0);
    }

    /**
     * Rebuilds the carousel with a fresh adapter. A missing or empty item list gives an empty
     * pager with the timer stopped. With one item the timer is stopped and the indicator hidden by
     * setting zero dots; with two or more the indicator shows one dot per item and the timer
     * starts. The page listener reports the real item index, e.g. page 5 of 2 items lights dot 1.
     */
    void addAds() {
        mPagerAdapter = new AdPagerAdapter();

        if (creativeLifeCategoryIndexProtocol == null
                || creativeLifeCategoryIndexProtocol.itemList == null
                || creativeLifeCategoryIndexProtocol.itemList.size() <=0) {
            stopSwitcher();
            mPagerAdapter.setAdItemArrayList(new ArrayList<SLAdItem>());
            mPagerAdapter.notifyDataSetChanged();
            mIndicator.setNum(0);
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            // The adapter is attached before its list is set, so the pager learns the new page
            // count through notifyDataSetChanged.
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.setAdItemArrayList(creativeLifeCategoryIndexProtocol.itemList);
            mPagerAdapter.notifyDataSetChanged();
            mIndicator.setNum(creativeLifeCategoryIndexProtocol.itemList.size());
            mViewPager.setCurrentItem(0, true);
            if (1 == creativeLifeCategoryIndexProtocol.itemList.size()) {
                stopSwitcher();
                mIndicator.setNum(0);
            } else {
                startSwitcher();
            }
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    int pos = position % creativeLifeCategoryIndexProtocol.itemList.size();
                    mIndicator.setCurPosition(pos);
                    selected = pos;
                }
            });
        }
    }

    /**
     * Queues the first advance after mSwitchTime; later ones are queued by switcheImage itself.
     */
    void startSwitcher() {
        mHandler.postDelayed(mImageSwitcherRunnable, mSwitchTime);
    }

    /**
     * Removes every pending advance, which also ends the self-posting chain.
     */
    void stopSwitcher() {
        mHandler.removeCallbacks(mImageSwitcherRunnable);
    }

    /**
     * Maps the banner's type code to a destination: 1 opens its url in a web view when the url is
     * non-empty, 2, 3, 5, 6 and 7 open fixed pages, and any other code does nothing. Exceptions
     * while starting a page are caught and printed.
     */
    private void adItemNavigation(SLAdItem slAdItem) {
        try {
            Bundle bundle = new Bundle();
            switch (slAdItem.type) {
                case 1:
                    if (!TextUtils.isEmpty(slAdItem.url)){
                        CAppUtils.startWebview(slAdItem.url, slAdItem.title, getActivity());
                    }
                    break;
                case 2:
                    bundle.putString("title", "随叫随洗");
                    SLNavigation.startPage(getActivity(), bundle, "normal_page_publish");
                    break;
                case 3:
                    SLNavigation.startPage(getActivity(), null, "normal_page_about_service");
                    break;
                case 5:
                    bundle.putString("title", "活动");
                    SLNavigation.startPage(getActivity(), bundle, "normal_page_activity");
                    break;
                case 6:
                    SLNavigation.startPage(getActivity(), null, "normal_page_task_list");
                    break;
                case 7:
                    SLNavigation.startPage(getActivity(), null, "normal_page_cooperation");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Endless carousel adapter: each page position is mapped to an item by position % size, so
     * swiping never reaches an end. Every page is a new ImageView; destroyItem only removes it
     * from the container.
     */
    class AdPagerAdapter extends PagerAdapter {

        /**
         * setAdItemArrayList replaces this reference with the list passed in, so clear empties
         * whatever list is current at that moment.
         */
        public ArrayList<SLAdItem> adItemArrayList = new ArrayList<SLAdItem>();

        public void setAdItemArrayList(ArrayList<SLAdItem> adItemArrayList) {
            this.adItemArrayList = adItemArrayList;
        }

        public void clear(){
            adItemArrayList.clear();
        }

        @Override
        public int getCount() {
            // An empty list must report 0 pages, because instantiateItem divides the position by
            // the list size.
            return adItemArrayList.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With 3 items, page 10 shows item 1. An empty image string leaves the ImageView blank
            // without calling the loader.
            SLAdItem adItem = adItemArrayList.get(position % adItemArrayList.size());
            if (!TextUtils.isEmpty(adItem.image)) {
                ImageLoader.getInstance().displayImage(adItem.image, photoView, options);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * Starts location only after the supported-city fetch answers, whether it succeeds or fails.
     */
    private void loadCities() {
        SLTranslateLocationHelper.getInstance().getSupportCities(new SLTranslateLocationHelper.OnGetSupportCitiesCallback() {
            @Override
            public void onFail(String error) {
                getLocation();
            }

            @Override
            public void supportCities(ArrayList<CityEntity> citys) {
                getLocation();
            }
        });
    }

    /**
     * Requests a single fix: GPS is allowed, coordinates come in the gcj02 system, and the client
     * would report every 1000 ms, but the listener unregisters itself and stops the client after
     * the first result. The fix goes to SLTranslateLocationHelper, which reports the city to a
     * LocationTranslateListener. Without an attached activity nothing is started.
     */
    private void getLocation() {
        if (getActivity() != null) {
            mLocClient = new LocationClient(getActivity());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);

            mLocListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    double lat = bdLocation.getLatitude();
                    double lng = bdLocation.getLongitude();

                    mTransListener = new LocationTranslateListener();
                    SLTranslateLocationHelper transHelper = SLTranslateLocationHelper.getInstance();
                    String addr = "";
                    transHelper.translateLocation(lat, lng, addr, mTransListener);

                    mLocClient.unRegisterLocationListener(mLocListener);
                    mLocClient.stop();
                }
            };
            mLocClient.registerLocationListener(mLocListener);
            mLocClient.start();
        }
    }

    /**
     * Offers a city switch when the located city is supported and differs from the stored one; a
     * null result, an unchanged city or an unsupported one does nothing. Confirming stores the
     * city, refetches all data and updates the city button.
     */
    private class LocationTranslateListener implements SLTranslateLocationHelper.TranslateListener {

        @Override
        public void onTranslate(SLLocationInfo locInfo) {
            if (locInfo != null) {
                mLocCityName = locInfo.shortName;
                mLocCityId = locInfo.getCityId();
                if ((SLTranslateLocationHelper.getInstance().getLastCityId() != mLocCityId)
                        && SLTranslateLocationHelper.getInstance().isSupportCity(mLocCityId)) {

                    String content = "系统定位到您在（" + mLocCityName + "），是否切换？";

                    // The dialog appears only while the fragment is resumed; otherwise the offer
                    // is dropped.
                    showMessageDialog("切换城市", content, "切换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SLNotifyUtil.makeToast("城市切换成功").show();
                            SLTranslateLocationHelper.getInstance().setLastCity(mLocCityId, mLocCityName);
                            fetchData();
                            cityBtn.setText(mLocCityName);
                            mMsgDialog.dismiss();
                        }
                    });

                }

            }
        }
    }

    /**
     * Does nothing when the fragment is not resumed, so a location result that arrives while
     * paused shows no dialog.
     */
    public void showMessageDialog(String title, String content, String confirmTxt, View.OnClickListener listener) {
        if (isResumed()) {
            prepareDialog(title, content, confirmTxt, false, listener, null);
            mMsgDialog.show();
        }
    }


    /**
     * Builds the two-button dialog on first use; later calls only rebind title, content, confirm
     * text and both click handlers, so the cancelable flag from the first call stays in force.
     * With no cancel listener the cancel button just dismisses.
     */
    protected void prepareDialog(String title, String content, String confirmTxt, boolean cancelable,
                                 View.OnClickListener listenerOk, View.OnClickListener listenerCancel) {
        if (mMsgDialog == null) {
            mMsgDialog = SLDialog.createTwoButtonDialog(getActivity(), title, content,
                    confirmTxt, cancelable, listenerOk, null);
        }
        ((TextView) mMsgDialog.findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) mMsgDialog.findViewById(R.id.txt_content)).setText(content);
        if (listenerCancel == null) {
            mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMsgDialog.dismiss();
                }
            });
        } else {
            mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(listenerCancel);
        }
        Button ok = (Button) mMsgDialog.findViewById(R.id.btn_datetime_sure);
        ok.setText(confirmTxt);
        ok.setOnClickListener(listenerOk);
    }

    /**
     * Delivered by EventBus after registration in onCreate. Stores the chosen city so
     * getWeatherInfo reads its id, updates the button and refetches.
     */
    public void onEvent(CityChangeEvent event) {
        int cityId = event.cityId;
        String cityName = event.cityName;
        SLTranslateLocationHelper.getInstance().setLastCity(cityId, cityName);
        cityBtn.setText(cityName);
        fetchData();
    }

    /**
     * Fired on connectivity changes: a working network hides the error view and reloads
     * everything, otherwise the error view is shown.
     */
    public void onEvent(NetWorkEvent event) {
        if (NetworkUtil.isNetworkAvailable(getActivity())){
            hideNetWorkErrorView();
            fetchData();
        } else {
            showNetWorkErrorView();
        }
    }

    /**
     * Requests the car-wash index for the stored city id. On success with a valid fragment the
     * spinner ends and the first entry fills the weather views; on failure both weather views are
     * hidden and the spinner ends.
     */
    private void getWeatherInfo() {
        String type = "1";
        CarWashController.getInstance().getCarWashIndex(type, null, SLTranslateLocationHelper.getInstance().getLastCityId(), new BaseController.BaseCallBack<WeatherProtocol>() {
            @Override
            public void onSuccess(WeatherProtocol obj) {
                if(!isInvalidFragment()) {
                    mPullToRefreshCustom.onRefreshComplete();

                    // Only the first entry is shown; an empty list leaves the panel as it was.
                    if (obj.weatherArrayList.size() > 0) {
                        CWeather cWeather = obj.weatherArrayList.get(0);
                        String conditionReason = "";
                        // The condition line is indexVal followed by a fixed suffix, or empty when
                        // indexVal is empty.
                        if (!TextUtils.isEmpty(cWeather.indexVal)) {
                            conditionReason = cWeather.indexVal + "洗车";
                        }
                        weatherWashCarCondition.setText(conditionReason);
                        weatherDescription.setText(cWeather.weatherInfo);

                        if (!TextUtils.isEmpty(cWeather.weatherPic)) {
                            // The icon is looked up by resource name: weatherPic "x" selects the
                            // drawable named "home_x". A name with no drawable leaves the previous
                            // icon; an empty weatherPic shows the default icon.
                            Drawable weatherDrawable = CResourceUtil.getInstance().getDrawable("home_" + cWeather.weatherPic);
                            if (weatherDrawable != null) {
                                weatherIcon.setImageDrawable(weatherDrawable);
                            }
                        } else {
                            weatherIcon.setImageResource(R.drawable.home_default_weather_icon);
                        }
                        weatherDegree.setText(cWeather.temperature);

                        weatherDetails.setVisibility(View.VISIBLE);
                        weather.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(WeatherProtocol weatherProtocol, int status) {
                weatherDetails.setVisibility(View.GONE);
                weather.setVisibility(View.GONE);
                mPullToRefreshCustom.onRefreshComplete();
            }
        });
    }

    /**
     * Rebuilds the promotion grid from the response, two promotions per inflated row. Old rows are
     * removed first so repeated refreshes do not stack up.
     */
    private void getPromotionData() {
        CarWashController.getInstance().getHomePromotionList(new BaseController.BaseCallBack<CreativeLifeGetSalesPromotionListProtocol>() {
            @Override
            public void onSuccess(CreativeLifeGetSalesPromotionListProtocol data) {
                if(!isInvalidFragment()) {
                    mPullToRefreshCustom.onRefreshComplete();

                    homePromotionContainer.removeAllViews();
                    ArrayList<CSalesPromotion> list = data.list;
                    if (list != null && list.size() > 0) {
                        // 每行放两个活动：奇数项放左边并新建一行，偶数项放右边
                        View item = null;
                        // The loop is 1-based so that odd i starts a row. With 3 promotions: i=1
                        // fills the left of row A, i=2 fills its right and adds row A, i=3 fills
                        // the left of row B and, as the last item, adds row B with its right half
                        // left as the layout inflated it.
                        for (int i = 1; i <= list.size(); i++) {
                            final CSalesPromotion sp = list.get(i - 1);
                            if (i % 2 != 0) {
                                item = inflater.inflate(R.layout.home_promotions_item, null);
                                View l = item.findViewById(R.id.left_container);
                                l.setTag(sp);
                                l.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goPromotionDetails(v);
                                    }
                                });
                                l.setVisibility(View.VISIBLE);
                                TextView tv = (TextView) item.findViewById(R.id.left_title);
                                ImageView iv = (ImageView) item.findViewById(R.id.left_icon);
                                tv.setText(sp.getTitle());
                                ImageLoader.getInstance().displayImage(sp.icon, iv, defaultOptions);
                                // Rows are otherwise added only on even i, so a trailing odd
                                // promotion would never reach the container.
                                if (i == list.size()) {
                                    homePromotionContainer.addView(item);
                                }
                            } else {
                                TextView tv = (TextView) item.findViewById(R.id.right_title);
                                ImageView iv = (ImageView) item.findViewById(R.id.right_icon);
                                View r = item.findViewById(R.id.right_container);
                                r.setTag(sp);
                                r.setVisibility(View.VISIBLE);
                                r.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goPromotionDetails(v);
                                    }
                                });
                                tv.setText(sp.getTitle());
                                ImageLoader.getInstance().displayImage(sp.icon, iv, defaultOptions);

                                homePromotionContainer.addView(item);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(CreativeLifeGetSalesPromotionListProtocol creativeLifeGetSalesPromotionListProtocol, int retCode) {
                // 现在不考虑显示错误?
                if(!isInvalidFragment()) {
                    mPullToRefreshCustom.onRefreshComplete();
                }
            }
        });
    }

    /**
     * The tag set on each half of a row holds its promotion; the detail page receives the product
     * code and title under prod_code and prod_title.
     */
    private void goPromotionDetails(View v) {
        CSalesPromotion sp = (CSalesPromotion) v.getTag();
        String id = sp.getProductCode();
        String pTitle = sp.getTitle();
        Bundle b = new Bundle();
        b.putString("prod_code", id);
        b.putString("prod_title", pTitle);

        SLNavigation.startPage(getActivity(), b, "normal_page_promotion_detail");
    }

    /**
     * 首页有抖下小车的动画
     */
    private SensorManager mSensorManager;
    public RockAnimationSensorListener rockAnimationSensorListener;

    /**
     * Current rock range: one swing goes from the first angle to the second and the return swing
     * goes back. Both angles and the duration change as the animation runs and are reset by
     * recoverRockAnimationState.
     */
    private int RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE = -90;
    private int RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE = 60;

    private int ANIMATION_DURATION_TIME = 300;
    /**
     * Each return swing narrows the end angle by DEGREE_STEP, and each call raises the start angle
     * by 30 and the duration by DURATION_TIME_STEP ms.
     */
    private final static int DEGREE_STEP = 30;
    private final static int DURATION_TIME_STEP = 200;
    private final static int X_POINT = 10;
    private final static int Y_POINT = 50;
    /**
     * False while a rock sequence runs, so shakes do not restart it midway.
     */
    private boolean ifCanStartRockAnimation = true;

    /**
     * Runs one swing pair per call while the range still spans zero. From the reset state (-90,
     * 60, 300 ms): swing -90→60 in 300 ms, start becomes -60 and duration 500; return 60→-60 in
     * 500 ms, end becomes 30. Next call: -60→30 in 500 ms, then 30→-30 in 700 ms, end 0. Then
     * -30→0 in 700 ms and 0→0 in 900 ms; end becomes -30, so the next call fails the check and
     * resets the state.
     */
    private void startRockAnimation() {
        if (quickOrderCarIcon != null) {
            ifCanStartRockAnimation = false;
            // The rotation pivots at (50, 10) pixels in the icon's own coordinates, 50 across and
            // 10 down.
            final RotateAnimation right2LeftRockAnimation = new RotateAnimation(
                    RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE,
                    RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE, Y_POINT, X_POINT);
            right2LeftRockAnimation.setDuration(ANIMATION_DURATION_TIME);
            right2LeftRockAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Built when the first swing ends, so it uses the start angle and duration
                    // already advanced after startAnimation.
                    RotateAnimation left2RightRockAnimation = new RotateAnimation(
                            RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE,
                            RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE, Y_POINT, X_POINT);
                    left2RightRockAnimation.setDuration(ANIMATION_DURATION_TIME);

                    left2RightRockAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Narrowing the end angle and calling startRockAnimation continues the
                            // sequence; once either angle crosses zero the state is reset and a
                            // shake may start a new sequence.
                            if ((RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE <= 0)
                                    && (RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE >= 0)) {
                                RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE -= DEGREE_STEP;
                                startRockAnimation();
                            } else {
                                recoverRockAnimationState();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    quickOrderCarIcon.startAnimation(left2RightRockAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The updates below run right after startAnimation returns, before the swing ends, so
            // the first swing keeps the values it was built with.
            if ((RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE <= 0)
                    && (RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE >= 0)) {
                quickOrderCarIcon.startAnimation(right2LeftRockAnimation);
                RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE += 30;

                ANIMATION_DURATION_TIME += DURATION_TIME_STEP;
            } else {
                recoverRockAnimationState();
            }
        }
    }

    /**
     * Restores the starting range and duration and lets the sensor start the next sequence; the
     * values match the field initialisers, so every sequence plays the same way.
     */
    private void recoverRockAnimationState() {
        ifCanStartRockAnimation = true;
        ANIMATION_DURATION_TIME = 300;
        RIGHT_2_LEFT_START_AND_LEFT_2_RIGHT_END_DEGREE = -90;
        RIGHT_2_LEFT_END_AND_LEFT_2_RIGHT_START_DEGREE = 60;
    }


    /**
     * Starts a rock sequence when any accelerometer axis exceeds 14 m/s² in magnitude and no
     * sequence is running. A device at rest reads about 9.8 m/s² on one axis from gravity, which
     * stays below the threshold.
     */
    class RockAnimationSensorListener implements SensorEventListener {
        private static final int SHAKE_THRESHOLD = 14;

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            int sensorType = sensorEvent.sensor.getType();
            float[] values = sensorEvent.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                if ((Math.abs(values[0]) > SHAKE_THRESHOLD
                        || Math.abs(values[1]) > SHAKE_THRESHOLD || Math.abs(values[2]) > SHAKE_THRESHOLD) && ifCanStartRockAnimation) {
                    startRockAnimation();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }
}
