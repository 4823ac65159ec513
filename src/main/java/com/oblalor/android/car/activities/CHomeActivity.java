/*
 * Hosts the app's main screen: a four-tab ViewPager with a bottom bar of tab containers and
 * red-dot badges, plus start-up work for that screen. onCreate registers the user when needed,
 * runs the version check, sets up the open-API and push hooks, builds the pager and starts
 * periodic location updates that are saved to default SharedPreferences. Launch and push intents
 * are routed through init or onNewIntent to processIntent after a one-second delay, which either
 * opens the balance page or switches tabs. EventBus events toggle the badges, and a double back
 * press ends the whole process.
 */
package com.oblalor.android.car.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblalor.android.car.comapi.NormalApi;
import com.oblalor.android.car.common.CVersionHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.components.ComponentsManager;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.MiPushController;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyTaskListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetWaitCommentNeedsNumProtocol;
import com.oblalor.android.car.controller.model.UserRegisterProtocol;
import com.oblalor.android.car.events.RefreshTaskListEvent;
import com.oblalor.android.car.events.RefreshTaskListRedPointVersionEvent;
import com.oblalor.android.car.events.UpdateMyFragmentRedPointEvent;
import com.oblalor.android.car.events.UpdateOrderListRedPointEvent;
import com.oblalor.android.car.events.UpdateTaskListRedPointEvent;
import com.oblalor.android.car.fragment.CHomeFragment;
import com.oblalor.android.car.fragment.CHomeOrderListFragment;
import com.oblalor.android.car.fragment.CMyFragment;
import com.oblalor.android.car.fragment.TaskListFragment;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeMessage;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.openapi.OpenApiController;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.utils.TaskRedTipHelper;
import com.oblalor.android.ccar.R;
import com.oblalor.android.rongyun.RongYunHelper;
import com.oblalor.gatsdk.GatSDK;
import com.ryg.platform.HostApiManager;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义了navigationBar的界面
 */
public class CHomeActivity extends BaseActivity {

    public static final String TAG = "home";
    /**
     * Offscreen page limit for the pager; with four pages a limit of 4 keeps every tab fragment
     * alive while another tab is shown.
     */
    private static final int CACHE_NUMBER = 4;
    /**
     * Tab indices; these must match both the fragment order in HomePagerAdapter and the view order
     * in changeSelectViewState, or clicks, highlights and page events will point at different
     * tabs.
     */
    private static final int HOME_BTN = 0;
    private static final int ORDER_LIST_BTN = 1;
    private static final int TASK_BTN = 2;
    private static final int MY_BTN = 3;
    /**
     * Milliseconds to wait after a successful RongYun reconnect before opening the
     * customer-service page.
     */
    private static final int OPEN_RONG_YUN_PAGE_DELAY = 300;
    /**
     * Intent extra key read by processIntent; when its value equals TARGET_BALANCE the balance
     * page opens instead of a tab switch.
     */
    public static final String TARGET_KEY = "target_key";
    public static final String TARGET_BALANCE = "target_balance";
    /**
     * Milliseconds openAPI waits before running the open-API controller.
     */
    private static final int OPEN_API_DELAY = 100;

    /**
     * Main-thread handler used for every delayed task in this activity.
     */
    Handler mHandler = new Handler();
    private ViewPager mHomeViewPager;
    private HomePagerAdapter mHomePagerAdapter;

    ProgressBar mProgressBar;
    TextView mBtn;

    private View homeContainer;
    private View orderListContainer;
    private View taskContainer;
    private View myContainer;

    public View orderUnreadNum;
    public View myUnreadNum;
    public View taskUnreadNum;

    /**
     * 版本检测
     */
    CVersionHelper mVersionHelper;

    /**
     * 是否退出程序
     */
    private boolean mExitFlag = false;
    /**
     * 退出程序的开始时间
     */
    private long mExitBackTimeout = -1;
    /**
     * Window in milliseconds within which a second back press exits; mExitBackTimeout holds the
     * time of the back press that showed the toast, and -1 means no toast has been shown yet.
     */
    private static final int RELEASE_EXIT_CHECK_TIMEOUT = 3500;

    /**
     * Rebuilt in onNewIntent, so openAPI always runs the controller created for the latest intent.
     */
    OpenApiController openApiController;


    /**
     * Request codes for onActivityResult: the feature page refreshes the order badge, and the
     * validate page either reruns initActivity or finishes this screen.
     */
    public static final int REQUEST_FEATURE_CODE = 16;
    public static final int REQUEST_VALIDATE_CODE = 17;
    public static final int REQUEST_REFRESH_ORDERLIST_CODE = 18;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the application-wide marker is in place before the base
        // activity's own setup runs.
        GJApplication.processGuarder = new Object();
        super.onCreate(savedInstanceState);
        SLLog.d(TAG, "SLHomeActivity.onCreate:" + getIntent());
        // Registered before any view exists, so an onEvent call arriving now would meet null badge
        // fields; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.c_home);

        mHomeViewPager = (ViewPager) findViewById(R.id.home_view_pager);
        homeContainer = findViewById(R.id.rl_home);
        homeContainer.setOnClickListener(homeListener);
        orderListContainer = findViewById(R.id.rl_order_list);
        orderListContainer.setOnClickListener(homeListener);
        myContainer = findViewById(R.id.rl_my_page);
        myContainer.setOnClickListener(homeListener);
        taskContainer = findViewById(R.id.rl_task_list);
        taskContainer.setOnClickListener(homeListener);

        orderUnreadNum = findViewById(R.id.order_unread_count);
        myUnreadNum = findViewById(R.id.my_unread_count);
        taskUnreadNum = findViewById(R.id.task_unread_count);

        mBtn = (TextView) findViewById(R.id.btn_tip);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Registration and version checking start before the pager is built; their callbacks run
        // asynchronously.
        checkRegister();
        initActivity();
        // 注册启动激活数
        if (GJApplication.ENABLE_GATSDK) {
            GatSDK.activeCount();
        }

        // 初始化开放api
        openApiController = new OpenApiController(this);
        HostApiManager.getInstance().init(new NormalApi());
        MiPushController.getInstance().setPushActivity(this);

        mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // The adapter also serves as the page listener, so every page change updates the tab
        // highlight and sends analytics.
        mHomeViewPager.setOnPageChangeListener(mHomePagerAdapter);
        mHomeViewPager.setAdapter(mHomePagerAdapter);
        mHomeViewPager.setOffscreenPageLimit(CACHE_NUMBER);
        mHomeViewPager.setCurrentItem(HOME_BTN);
        // The home tab is highlighted directly here rather than through the page-change callback.
        changeSelectViewState(HOME_BTN);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor must exist before the location client starts, because MyLocationListener
        // writes through it.
        editor = sharedPreferences.edit();

        //地位信息获取个人位置
        mLocationClient = new LocationClient(this);
        // 设置定位条件
        initLocation();
        mLocationClient.start();
        MyLocationListener mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
    }

    /**
     * 由融云推送进入时，自动重新连接融云
     */
    public void autoReconnectRongYun() {
        // Runs on every onResume; because onNewIntent calls setIntent, the intent checked here is
        // always the latest one delivered.
        if (getIntent() == null) {
            return;
        }
        String intentStr = getIntent().getStringExtra("rong_yun_push_key");
        // Only a push intent carrying the string extra "true" under this key triggers a reconnect;
        // TextUtils.equals also handles a missing extra.
        if (TextUtils.equals(intentStr, "true")) {
            try {
                RongYunHelper.getInstance().reConnect(new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The customer-service page opens after a short delay on the main handler,
                        // not directly inside the connect callback; connection errors are ignored.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RongYunHelper.getInstance().openKeFuPage(CHomeActivity.this);
                            }
                        }, OPEN_RONG_YUN_PAGE_DELAY);
                    }

                    @Override
                    public void onError(ErrorCode e) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by onCreate and by a successful validate result, so the version check repeats after
     * validation; the helper is created once and reused.
     */
    private void initActivity() {
        init();


        if (mVersionHelper == null) {
            mVersionHelper = new CVersionHelper(this);
        }

        /*启动app时进行版本检测*/
        mVersionHelper.requestCheckVersion(true);
    }

    /**
     * 请求必要数据
     */
    void init() {
        // On a new version the feature page opens for a result, and any launch intent is not
        // processed here; when it returns, onActivityResult refreshes the order badge. Otherwise
        // extras are handled one second later.
        if (SLDataCore.isNewVersion()) {
            SLNavigation.startPageForResult(this, null, "normal_page_feature", REQUEST_FEATURE_CODE);
        } else {
            if (getIntent().getExtras() != null) {
                // 下面这行代码保证在应用关闭的情况下点击推送，使用户保证在可操作页面进入过滤页面。
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processIntent(getIntent());
                    }
                }, 1000);
            }
        }
    }

    /**
     * 用户注册
     */
    private void checkRegister() {

        String uuid = SLDataCore.getUUID(this);
        // Registration is requested only while the stored id still equals the default placeholder;
        // the returned userId is saved unless it is empty or this screen is finishing, and
        // failures are ignored.
        if (SLDataCore.DEFAULT_UUID.equals(uuid)) {
            CarWashController.getInstance().requestUserRegister(new BaseController.BaseCallBack<UserRegisterProtocol>() {

                @Override
                public void onSuccess(UserRegisterProtocol model) {
                    if (isFinishing()) {
                        return;
                    }
                    if (TextUtils.isEmpty(model.userId))
                        return;
                    SLDataCore.saveUUID(model.userId, CHomeActivity.this);
                }

                @Override
                public void onFail(UserRegisterProtocol model, int errNo) {

                }
            });
        }
    }

    private void updateOrderUnreadState() {

        try {
            // Only logged-in users are queried; otherwise the badge keeps its current visibility.
            if (com.oblalor.android.car.common.LoginHelper.getInstance().isLogin()) {
                CarWashController.getInstance().requestCreativeLifeGetWaitCommentNeedsNum(com.oblalor.android.car.common.LoginHelper.getInstance().getLoginId(), new BaseController.BaseCallBack<CreativeLifeGetWaitCommentNeedsNumProtocol>() {
                    @Override
                    public void onSuccess(CreativeLifeGetWaitCommentNeedsNumProtocol model) {
                        if (isFinishing()) {
                            return;
                        }
                        // The order badge shows when either count is positive, for example 0
                        // waiting comments and 2 waiting payments; with both at 0 it is set to
                        // GONE, while the EventBus handler hides it with INVISIBLE.
                        if ((model.waitCommentNum > 0) || (model.waitPayNum > 0)) {
                            orderUnreadNum.setVisibility(View.VISIBLE);
                        } else {
                            orderUnreadNum.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(CreativeLifeGetWaitCommentNeedsNumProtocol model, int errNo) {
                        SLLog.i(TAG, "获取未完成订单列表失败");
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that autoReconnectRongYun, which runs in the onResume that
        // follows, and any later getIntent call see this intent.
        setIntent(intent);
        SLLog.d(TAG, "onNewIntent:" + intent);

        if (intent != null && intent.getExtras() != null) {
            // The intent is captured in a final local so the delayed task processes this intent
            // even if another one arrives during the wait; the progress bar covers the one-second
            // delay.
            final Intent newIntent = intent;
            // 下面这行代码保证在应用关闭的情况下点击推送，使用户保证在可操作页面进入过滤页面。
            mProgressBar.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    processIntent(newIntent);
                }
            }, 1000);
        }

        openApiController = new OpenApiController(this);
    }

    /**
     * Requires non-null extras; both callers check this. Example: extras {current_item: 2} with no
     * target_key select the task tab; a target_key of target_balance opens the balance page and
     * leaves the tab unchanged.
     */
    private void processIntent(Intent intent) {
        // The notice cache is refreshed from stored notice messages before routing, and only when
        // stored messages exist.
        resetNoticeCacheBean();

        int current_item = 0;
        if (intent.getExtras().containsKey("current_item")) {
            current_item = intent.getExtras().getInt("current_item", 0);
        }
        // 根据key判断，目前区分充值余额进入，还是通用跳转。
        String key = intent.getExtras().getString(TARGET_KEY);
        if (TextUtils.equals(key, TARGET_BALANCE)) {
            SLNavigation.startPage(this, null, "normal_page_my_balance");
        } else {
            // The value is passed to the pager without a range check, and changeSelectViewState
            // highlights it even when it is the page already shown, which fires no page-change
            // callback.
            mHomeViewPager.setCurrentItem(current_item);
            changeSelectViewState(current_item);
        }
    }

    /**
     * 用已缓存的通知消息重置通知缓存
     */
    private void resetNoticeCacheBean() {
        List<SLNoticeMessage> noticeMessages = null;
        SLData<SLNoticeMessage> oldData = SLDataCore.getNoticeMessages();
        if (oldData != null) {
            noticeMessages = oldData.mDataList;
        }
        if (noticeMessages != null) {
            SLUtil.setCacheBean(noticeMessages);
        }
    }

    /**
     * 启动openAPI
     */
    public void openAPI() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openApiController.execute();
            }
        }, OPEN_API_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoReconnectRongYun();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d(TAG, "ActivityResult:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        // Results for other request codes are only logged.
        if (REQUEST_FEATURE_CODE == requestCode) {
            updateOrderUnreadState();
        }
        else if (requestCode == REQUEST_VALIDATE_CODE) {
            if (resultCode == RESULT_OK) {
                // A successful validation reruns the start-up requests; any other result closes
                // the home screen.
                initActivity();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A true result means the press was consumed by the double-press check; false means it
            // was the confirming second press, so exit() ends the process.
            if (!checkBackAction()) {
                exit();
            } else {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 两次后退来退出应用。
     */
    private boolean checkBackAction() {

        // Trace: first press at t=0 has mExitBackTimeout -1, so the toast shows, the time is
        // stored and true is returned. A second press at t=2000 sees 2000 ≤ 3500 and isFirstBack
        // already true, so false is returned and the app exits. A second press at t=4000 exceeds
        // the window, so the toast shows again and the timer restarts.
        boolean isFirstBack;
        boolean needToast = false;

        // isFirstBack holds the flag from before this press; after the first press mExitFlag stays
        // true, so the difference between the two is only seen on that first press.
        isFirstBack = mExitFlag;
        mExitFlag = true;
        long currentTimeMillis = System.currentTimeMillis();

        if (mExitBackTimeout == -1 ||
                (currentTimeMillis - mExitBackTimeout > RELEASE_EXIT_CHECK_TIMEOUT)) {
            needToast = true;
        }

        if (mExitFlag &&
                (mExitFlag != isFirstBack || needToast)) {
            mExitBackTimeout = System.currentTimeMillis();
            SLNotifyUtil.showToast("再次点击即可退出.");
        } else {
            if (mExitFlag) {
                return false;
            }
        }
        return true;
    }

    /**
     * 真正退出应用的操作
     */
    public void exit() {

        // Saves the new-version state, disconnects RongYun and tears down components before the
        // process is killed, since no lifecycle callbacks run after that.
        SLDataCore.commitNewVersion();
        RongYunHelper.getInstance().disconnect();
        ComponentsManager.getInstance().destory();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    private View.OnClickListener homeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks only change the pager page; the highlight and analytics follow through
            // onPageSelected. IDs outside these four cases are ignored.
            switch (v.getId()) {
                case R.id.rl_home:
                    mHomeViewPager.setCurrentItem(HOME_BTN);
                    break;
                case R.id.rl_order_list:
                    mHomeViewPager.setCurrentItem(ORDER_LIST_BTN);
                    break;
                case R.id.rl_task_list:
                    mHomeViewPager.setCurrentItem(TASK_BTN);
                    break;
                case R.id.rl_my_page:
                    mHomeViewPager.setCurrentItem(MY_BTN);
                    break;
            }
        }
    };

    /**
     * Holds one instance of each tab fragment, created once in the constructor in index order, and
     * handles page selection for the bar.
     */
    class HomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private ArrayList<Fragment> mFragments = null;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);

            mFragments = new ArrayList<Fragment>();

            CHomeFragment cNearCarWashFragment = new CHomeFragment();
            CHomeOrderListFragment cHomeOrderListFragment = new CHomeOrderListFragment();
            // 我的页面
            CMyFragment cMyFragment = new CMyFragment();
            // 任务列表
            TaskListFragment taskListFragment = new TaskListFragment();

            mFragments.add(cNearCarWashFragment);
            mFragments.add(cHomeOrderListFragment);
            mFragments.add(taskListFragment);
            mFragments.add(cMyFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is used as a list index directly; valid positions are 0 to 3.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every selection updates the highlight; the task tab sends two analytics events and
            // refreshes the task red-dot version from the server, and each other tab posts a
            // RefreshTaskListRedPointVersionEvent.
            CHomeActivity.this.changeSelectViewState(position);
            switch (position) {
                case ORDER_LIST_BTN:
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Bar_Order);
                    // 订单页面
                    EventBus.getDefault().post(new RefreshTaskListRedPointVersionEvent());
                    break;
                case MY_BTN:
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Bar_My);
                    //个人主页
                    EventBus.getDefault().post(new RefreshTaskListRedPointVersionEvent());
                    break;
                case TASK_BTN:
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Bar_Task);
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Task);
                    setRedTaskVersion();
                    break;
                case HOME_BTN:
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Bar_Home);
                    EventBus.getDefault().post(new RefreshTaskListRedPointVersionEvent());
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void changeSelectViewState(int index) {
        // The array order is home, order list, task, my, matching the tab indices; for example
        // index 1 selects only orderListContainer, and an index outside 0 to 3 leaves every
        // container unselected.
        View[] viewArray = new View[]{homeContainer, orderListContainer, taskContainer, myContainer};
        for (int i = 0; i < viewArray.length; i++) {
            if (index == i) {
                viewArray[i].setSelected(true);
            } else {
                viewArray[i].setSelected(false);
            }
        }
    }

    /**
     * EventBus in this library finds handlers by the method name onEvent and the parameter type;
     * each handler shows its badge or hides it with INVISIBLE.
     */
    public void onEvent(UpdateOrderListRedPointEvent event) {
        if (event.hasUnevaluatedOrWaitPay) {
            orderUnreadNum.setVisibility(View.VISIBLE);
        } else {
            orderUnreadNum.setVisibility(View.INVISIBLE);
        }
    }

    public void onEvent(UpdateTaskListRedPointEvent event) {
        if (event.hasTask) {
            taskUnreadNum.setVisibility(View.VISIBLE);
        } else {
            taskUnreadNum.setVisibility(View.INVISIBLE);
        }
    }

    public void onEvent(UpdateMyFragmentRedPointEvent event) {
        if (event.hasMyInfor) {
            myUnreadNum.setVisibility(View.VISIBLE);
        } else {
            myUnreadNum.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops location updates, which would otherwise keep calling the listener after this
        // screen is gone.
        mLocationClient.stop();
    }

    public void setRedTaskVersion() {
        final TaskRedTipHelper taskRedTipHelper = new TaskRedTipHelper();
        // Only a response with status 0 stores maxId as the task tab's red-dot version and then
        // posts RefreshTaskListEvent; other statuses and failures change nothing.
        CarWashController.getInstance().requestCreativeLifeGetMyTaskList(1, 1, new BaseController.BaseCallBack<CreativeLifeGetMyTaskListProtocol>() {
            @Override
            public void onSuccess(CreativeLifeGetMyTaskListProtocol model) {
                if (model.status == 0) {
                    taskRedTipHelper.setVersionForTabButton(model.maxId);
                    EventBus.getDefault().post(new RefreshTaskListEvent());
                }
            }

            @Override
            public void onFail(CreativeLifeGetMyTaskListProtocol model, int errorNo) {

            }
        });
    }

    /**
     * 初始化定位信息，便于获取个人位置
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setOpenGps(true);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        // 1000 × 60 × 2 = 120000 ms, so a location is requested every two minutes while the client
        // runs.
        option.setScanSpan(1000 * 60 * 2);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        mLocationClient.setLocOption(option);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null && !TextUtils.isEmpty(location.getAddrStr()) && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                editor.putString("address", location.getAddrStr());
                editor.putString("latitude", location.getLatitude() + "");
                editor.putString("longitude", location.getLongitude() + "");
                editor.commit();
            }
        }
    }
}
