/*
 * Builds the "my" tab of the car app: a pull-to-zoom header with the user's avatar and name, four
 * count labels (balance, coupons, red packets, time cards), an unread-message badge, an invite
 * code and a list of entry rows that open other pages or send the user to login. Each onResume
 * refreshes the badge, posts a red-point event and, when logged in, requests account info whose
 * callback feeds updateView, which then requests the counts and the invite code. Logging out, a
 * logout result from the profile page or a LogoutEvent hides the counts and clears the cached
 * invite code. Header entries use ordinary click listeners, while the rows in contentViewList get
 * their clicks from raw touch events that the scroll view forwards to customClick.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.AccountInfoProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyInviteCodeProtocol;
import com.oblalor.android.car.controller.model.UserAccountProtocol;
import com.oblalor.android.car.events.LogoutEvent;
import com.oblalor.android.car.events.UpdateMyFragmentRedPointEvent;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.DisplayUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.PullToZoomScrollView;
import com.oblalor.android.car.widget.InviteCodeDialog;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * my main page fragment
 */
public class CMyFragment extends BaseFragment {

    /**
     * Log tag passed to every SLLog call here.
     */
    private String TAG = "CMyFragment";

    View lay_car;

    /**
     * Entry rows below the header; six of them go into contentViewList and are clicked through
     * customClick, not through click listeners.
     */
    View lay_my_award;
    View lay_my_invite_code;
    private View lay_my_qrcode;
    View lay_profile;
    View lay_message;
    View lay_favorite_address;

    View lay_more;
    private View mHeadLayout;

    /**
     * Header entries wired to mBackListener in onCreateView; each contains one of the count labels
     * below.
     */
    View balanceLayout;
    View timeCardLayout;
    View couponLayout;
    View redPackageLayout;

    /**
     * Count labels start hidden through initCouponsCount and are shown by fillCoupons only for a
     * non-empty value other than "0".
     */
    TextView balanceTextView;
    TextView redPackagesTextView;
    TextView timeCardTv;

    /**
     * Unread-message badge set by updateMessage.
     */
    TextView txt_msg;
    ImageView img_profile;
    TextView txt_name;
    /**
     * Shows the invite code only while a non-empty code is known and the user is logged in.
     */
    TextView inviteCode;
    /**
     * Last account info received; null makes updateView draw the logged-out header.
     */
    protected AccountInfoProtocol mAccountInfoProtocol;

    /**
     * Avatar loading options built in onCreate and used by updateView.
     */
    DisplayImageOptions options;

    TextView couponsTextView;

    /**
     * 获取用户信息的回调
     */
    private BaseController.BaseCallBack<AccountInfoProtocol> callback = new BaseController.BaseCallBack<AccountInfoProtocol>() {
        // Handles the getUserInfo request made in performInfo and passes the result to
        // doGetUserInfo.
        @Override
        public void onSuccess(AccountInfoProtocol result) {
            // Returns without storing anything when isInvalidFragment() is true.
            if (isInvalidFragment())
                return;
            doGetUserInfo(result);
        }

        // A failed request changes nothing, so the header keeps what it last showed.
        @Override
        public void onFail(AccountInfoProtocol reason, int errorNo) {

        }
    };

    private PullToZoomScrollView mPullToZoomScrollView;

    /**
     * Cached invite code; while it is non-empty, fillInviteCode reuses it instead of asking the
     * server again.
     */
    String mInviteCode;

    /**
     * Share text sent with the invite code; the invite dialog opens only when both strings are
     * non-null.
     */
    String mInviteString;

    /**
     * A press counts as a click only if ACTION_UP follows ACTION_DOWN within 800 ms.
     */
    private static final int ONCLICK_TIME = 800;
    /**
     * Vertical movement of more than 20 units from the down point cancels a pending click.
     */
    private static final int ONCLICK_DISTANCE = 20;
    /**
     * Request code for the profile page, checked as the literal 4097 in onActivityResult.
     */
    private static final int REQUEST_PROFILE_CODE = 4097;
    /**
     * Rows hit-tested by customClick in list order; the first row whose rectangle holds the touch
     * point wins.
     */
    private List<View> contentViewList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caches avatars in memory and on disk, decodes them as RGB_565 and shows c_ic_nopic when
        // loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.c_ic_nopic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        // Records an analytics event each time the view is created.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_My);
        View view = inflater.inflate(R.layout.c_tab_my, container, false);
        mPullToZoomScrollView = (PullToZoomScrollView) view.findViewById(R.id.my_tab_scrollview);
        mHeadLayout = view.findViewById(R.id.my_tab_head_layout);
        // The head layout is the zooming header; 188 dp is converted to pixels for the current
        // screen density.
        mPullToZoomScrollView.init(this.getActivity(), mHeadLayout, DisplayUtil.dipToPx(this.getActivity(), 188));
        mPullToZoomScrollView.setTouchCallBack(mTouchCallBack);
        lay_car = view.findViewById(R.id.lay_car);
        lay_my_award = view.findViewById(R.id.lay_my_award);
        lay_my_invite_code = view.findViewById(R.id.lay_my_invite_code);
        lay_my_qrcode = view.findViewById(R.id.lay_my_qrcode);
        lay_favorite_address = view.findViewById(R.id.lay_favorite_address);
        lay_more = view.findViewById(R.id.lay_more);
        lay_message = view.findViewById(R.id.lay_message);
        balanceLayout = view.findViewById(R.id.lay_my_balance);
        timeCardLayout = view.findViewById(R.id.tab_my_time_card_layout);
        couponLayout = view.findViewById(R.id.lay_my_coupon);
        redPackageLayout = view.findViewById(R.id.lay_my_red_package);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        img_profile = (ImageView) view.findViewById(R.id.img_profile);
        lay_profile = view.findViewById(R.id.lay_profile);
        txt_name = (TextView) view.findViewById(R.id.txt_name);

        //初始化 邀请码的展示区域
        inviteCode = (TextView) view.findViewById(R.id.invite_code);

        // Only these header entries get click listeners; the rows in contentViewList are clicked
        // through mTouchCallBack.
        lay_profile.setOnClickListener(mBackListener);
        lay_message.setOnClickListener(mBackListener);
        balanceLayout.setOnClickListener(mBackListener);
        timeCardLayout.setOnClickListener(mBackListener);
        couponLayout.setOnClickListener(mBackListener);
        redPackageLayout.setOnClickListener(mBackListener);

        // Count labels are looked up inside their own layouts, so each id only needs to be unique
        // within its layout.
        balanceTextView = (TextView) balanceLayout.findViewById(R.id.txt_balance_price);
        couponsTextView = (TextView) couponLayout.findViewById(R.id.txt_coupons_price);
        redPackagesTextView = (TextView) redPackageLayout.findViewById(R.id.txt_red_package_price);
        timeCardTv = (TextView) timeCardLayout.findViewById(R.id.txt_timecard_label);

        contentViewList = new ArrayList<View>();
        contentViewList.add(lay_favorite_address);
        contentViewList.add(lay_car);
        contentViewList.add(lay_my_award);
        contentViewList.add(lay_my_invite_code);
        contentViewList.add(lay_my_qrcode);
        contentViewList.add(lay_more);
        // Hides all four counts now that the labels exist; before this point initCouponsCount's
        // null checks skip them.
        initCouponsCount();
        return view;
    }

    /**
     * Touch state for the current press: the row hit on ACTION_DOWN, its rectangle in touch
     * coordinates, the down time and the down Y.
     */
    private Rect selectedRect;
    private View selectedView;
    private long selectedTime;
    private float mLastDownY;

    /**
     * Clears the pending press so that no click can fire until the next ACTION_DOWN selects a row
     * again.
     */
    private void initSelectState() {
        selectedView = null;
        selectedRect = null;
        selectedTime = 0;
        mLastDownY = 0;
    }

    /**
     * Turns raw touch events into row clicks: DOWN picks a row, MOVE or CANCEL may drop it, and UP
     * inside the same rectangle within ONCLICK_TIME calls clickMethod.
     */
    public void customClick(MotionEvent event, List<View> viewList) {
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                initSelectState();
                // Offset from a row's layout position to touch coordinates, assuming the rows'
                // parent starts 13 dp below the head layout; for example a 500 px head, 13 dp = 39
                // px at density 3 and scrollY 100 give 439, so a row spanning 0 to 150 is tested
                // from 439 to 589.
                int scrollChildHeight = DisplayUtil.dipToPx(getActivity(), 13) + mHeadLayout.getHeight() - mPullToZoomScrollView.getScrollY();
                for (final View child : viewList) {
                    Rect rect = new Rect();
                    rect.set(child.getLeft(), child.getTop() + scrollChildHeight, child.getRight(), child.getBottom() + scrollChildHeight);
                    // Only the first matching row is kept, and its time and Y are saved for the UP
                    // and MOVE checks.
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        selectedView = child;
                        selectedRect = rect;
                        selectedTime = System.currentTimeMillis();
                        mLastDownY = event.getY();
                        break;
                    }
                }
                break;
            // A cancelled or outside gesture drops the pending press.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                initSelectState();
                break;
            case MotionEvent.ACTION_UP:
                // UP with no selected row, or outside the selected rectangle, does nothing; the
                // next DOWN resets the state.
                if (selectedView == null || selectedRect == null) {
                    break;
                } else if (!selectedRect.contains((int) event.getX(), (int) event.getY())) {
                    break;
                }
                // A press held too long is not a click but still resets the state; for example,
                // 900 ms between DOWN and UP fires nothing.
                if (System.currentTimeMillis() - selectedTime < ONCLICK_TIME) {
                    clickMethod(selectedView);
                }
                initSelectState();
                break;
            // MOVE drops the press when the finger leaves the row or drifts vertically, so a
            // scroll does not end in a click.
            case MotionEvent.ACTION_MOVE:
                if (selectedView == null || selectedRect == null) {
                    break;
                } else if (!selectedRect.contains((int) event.getX(), (int) event.getY())) {
                    initSelectState();
                    break;
                }
                // For example, a DOWN at y 300 and a MOVE to y 321 differ by 21, which is over 20,
                // so the press is dropped.
                if (Math.abs((event.getY() - mLastDownY)) > ONCLICK_DISTANCE) {
                    initSelectState();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Hands every touch the scroll view reports to customClick with the row list.
     */
    PullToZoomScrollView.TouchCallBack mTouchCallBack = new PullToZoomScrollView.TouchCallBack() {
        @Override
        public void onTouch(MotionEvent event) {
            customClick(event, contentViewList);
        }
    };

    /**
     * 各种点击的操作
     *
     * @param view 被点击的条目
     */
    private void clickMethod(View view) {
        SLLog.d(TAG, "onBackClick");
        // Branches on the clicked view's id; most entries open their page only when logged in and
        // call gotoLogin otherwise, while more, message and qrcode open without a login check.
        int id = view.getId();
        if (id == R.id.lay_car) {
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                SLNavigation.startPage(getActivity(), null,
                        "normal_page_my_car");//洗车-用户中心-登录-添加车
            }
        } else if (id == R.id.lay_favorite_address) {//常去地址
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                SLNavigation.startPage(getActivity(), null, "normal_page_favorite_address");
            }
        } else if (id == R.id.lay_more) {
            SLNavigation.startPage(getActivity(), null,
                    "normal_page_more");
        } else if (id == R.id.lay_profile) {//个人信息
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                // Opened for a result so that onActivityResult can re-fetch account info or switch
                // to the logged-out look.
                SLNavigation.startPageForResult(this, null,
                        "normal_page_profile", REQUEST_PROFILE_CODE);
            }
        } else if (id == R.id.lay_message) {//消息
            CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Message);
            SLNavigation.startPage(getActivity(), null,
                    "normal_page_notice");
        } else if (id == R.id.lay_my_balance) {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Money);
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                SLNavigation.startPage(getActivity(), null, "normal_page_my_balance");
            }
        } else if (id == R.id.tab_my_time_card_layout) {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Card);
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                // The count-card page receives 0 under the "ccountcardfragment_arguments" key.
                Bundle bundle = new Bundle();
                bundle.putInt("ccountcardfragment_arguments", 0);

                SLNavigation.startPage(getActivity(), bundle, "normal_page_count_card");
            }
        } else if (id == R.id.lay_my_coupon) {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Coupon);
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                SLNavigation.startPage(getActivity(), null, "normal_page_my_coupons");
            }
        } else if (id == R.id.lay_my_red_package) {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Red);
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                SLNavigation.startPage(getActivity(), null, "normal_page_my_red_package_list");
            }
        } else if (id == R.id.lay_my_award) {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Prize);
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                SLNavigation.startPage(getActivity(), null, "normal_page_my_award");
            }
        } else if (id == R.id.lay_my_invite_code) {//我的邀请码
            if (!LoginHelper.getInstance().isLogin()) {
                gotoLogin();
            } else {
                // Opens the dialog only after fillInviteCode has stored both strings; before that,
                // the tap does nothing.
                if (mInviteString != null && mInviteCode != null
                        && getActivity() != null) {
                    InviteCodeDialog inviteCodeDialog = new InviteCodeDialog(
                            getActivity(), mInviteCode, mInviteString);
                    inviteCodeDialog.show();
                }
            }
        } else if (id == R.id.lay_my_qrcode) {
            // The QR code page is started with FLAG_ACTIVITY_NEW_TASK, and only when the fragment
            // still has an activity.
            if (null != getActivity()) {
                SLNavigation.startPage(getActivity(), null,
                        "normal_page_qrcode", Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    /**
     * Requests the user-center counts; for each of the four fields an empty value leaves the label
     * as it is, "0" hides it, and any other value is shown, so a balance of "12.5" appears while a
     * coupon count of "0" disappears.
     */
    public void fillCoupons() {
        CarWashController.getInstance().requestCreativeLifeUserCenter(new BaseController.BaseCallBack<UserAccountProtocol>() {
            @Override
            public void onSuccess(UserAccountProtocol result) {
                if (isInvalidFragment())
                    return;
                if (!TextUtils.isEmpty(result.balance)) {
                    if(TextUtils.equals("0", result.balance)){
                        balanceTextView.setVisibility(View.GONE);
                    }else{
                        balanceTextView.setText(result.balance);
                        balanceTextView.setVisibility(View.VISIBLE);
                    }

                }
                if (!TextUtils.isEmpty(result.coupon)) {
                    if(TextUtils.equals("0", result.coupon)){
                        couponsTextView.setVisibility(View.GONE);
                    }else{
                        couponsTextView.setText(result.coupon);
                        couponsTextView.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(result.redPacket)) {
                    if(TextUtils.equals("0", result.redPacket)){
                        redPackagesTextView.setVisibility(View.GONE);
                    }else{
                        redPackagesTextView.setText(result.redPacket);
                        redPackagesTextView.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(result.consumeCard)) {
                    if(TextUtils.equals("0", result.consumeCard)){
                        timeCardTv.setVisibility(View.GONE);
                    }else{
                        timeCardTv.setText(result.consumeCard);
                        timeCardTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(UserAccountProtocol result, int errorNo) {
                // A failed request hides all four counts unless isInvalidFragment() is true.
                if (isInvalidFragment())
                    return;

                initCouponsCount();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLLog.d(TAG, "onActivityCreated");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d(TAG, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // Acts only on an OK result from the profile page that carries data: type 0 re-fetches
        // account info, type 1 clears it and shows the logged-out look, and other types are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4097) {//进入个人界面
                if (data != null) {
                    final int type = data.getIntExtra(
                            "activity_result_type", 0);
                    switch (type) {
                        case 0:
                            performInfo();
                            break;
                        case 1:
                            // 注销
                            mAccountInfoProtocol = null;
                            updateView();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the login or profile page, so the badge
        // and account info refresh each time.
        updateMessage();
        performInfo();
        // Registered while resumed and unregistered in onPause, so onEvent(LogoutEvent) only runs
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    /**
     * update the message, input the little red point for a Message
     */
    private void updateMessage() {
        // Counts above 99 show as "99+" (150 becomes "99+", 7 stays "7"), and zero or less hides
        // the badge.
        int count = SLUtil.getNotifyCount();
        UpdateMyFragmentRedPointEvent updateMyFragmentRedPointEvent = new UpdateMyFragmentRedPointEvent();
        if (count > 0) {
            txt_msg.setVisibility(View.VISIBLE);
            updateMyFragmentRedPointEvent.hasMyInfor = true;
            if (count > 99) {
                txt_msg.setText("99+");
            } else {
                txt_msg.setText(String.valueOf(count));
            }
        } else {
            updateMyFragmentRedPointEvent.hasMyInfor = false;
            txt_msg.setVisibility(View.GONE);
        }
        // The event is posted on every call, so listeners hear about both a badge appearing and a
        // badge clearing.
        EventBus.getDefault().post(updateMyFragmentRedPointEvent);
    }

    private void performInfo() {
        // User info is requested only while logged in. Otherwise the cached account is dropped and
        // the view falls back to the logged-out look.
        if (LoginHelper.getInstance().isLogin()) {
            // The response arrives in callback, which passes it to doGetUserInfo.
            CarWashController.getInstance().getOrSetUserCenter(
                    null,
                    null,
                    null,
                    "getUserInfo",
                    null, callback);
        } else {
            mAccountInfoProtocol = null;
            updateView();
        }
    }

    /**
     * 处理获取到的用户信息
     */
    private void doGetUserInfo(AccountInfoProtocol info) {
        // A null result is stored but does not redraw, so the views keep their last content.
        mAccountInfoProtocol = info;
        if (null != mAccountInfoProtocol) {
            updateView();
        }
    }

    public void updateView() {
        // Drawing the account needs both non-null info and a resumed fragment; otherwise the
        // logged-out look is drawn even if info is present.
        if (mAccountInfoProtocol != null && this.isResumed()) {
            if (!TextUtils.isEmpty(mAccountInfoProtocol.logoPhoto)) {
                // The avatar URL is NEW_IMAGE_URL followed by logoPhoto, and a failed load falls
                // back to c_ic_nopic through options.
                ImageLoader.getInstance().displayImage(SLServiceProtocolBasic.NEW_IMAGE_URL + mAccountInfoProtocol.logoPhoto, img_profile, options);
            } else {
                img_profile.setImageResource(R.drawable.c_ic_user_head);
            }
            if (!TextUtils.isEmpty(mAccountInfoProtocol.name)) {
                txt_name.setText(mAccountInfoProtocol.name);
            } else {
                // With no name, the phone number is shown instead.
                txt_name.setText(mAccountInfoProtocol.phone);
            }

            //获取红包、优惠券 等的数量
            fillCoupons();

            //填充邀请码
            fillInviteCode();

        } else {
            // Logged-out look: default head image, the "点击登录" prompt, hidden counts and a cleared
            // invite code.
            img_profile.setImageResource(R.drawable.c_ic_user_head);
            txt_name.setText("点击登录");
            initLogoutStatus();
        }




    }

    /**
     * 获取邀请码
     */
    protected void fillInviteCode() {

        // Hits the server only when no invite code is cached; otherwise the cached code is shown
        // directly.
        if (LoginHelper.getInstance().isLogin()) {
            if (TextUtils.isEmpty(mInviteCode)) {
                CarWashController
                        .getInstance()
                        .requestCreativeLifeGetMyInviteCode(
                                new BaseController.BaseCallBack<CreativeLifeGetMyInviteCodeProtocol>() {
                                    @Override
                                    public void onSuccess(
                                            CreativeLifeGetMyInviteCodeProtocol result) {
                                        if (isInvalidFragment()) {
                                            return;
                                        }
                                        // Both strings are stored even when the code is empty, but
                                        // the label is shown only for a non-empty code.
                                        mInviteCode = result.inviteCode;
                                        mInviteString = result.shareMessage;
                                        if (!TextUtils.isEmpty(mInviteCode)) {
                                            inviteCode.setText(mInviteCode);
                                            inviteCode.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFail(
                                            CreativeLifeGetMyInviteCodeProtocol result,
                                            int errorNo) {
                                        // A failed request hides the label unless
                                        // isInvalidFragment() is true.
                                        if (isInvalidFragment()) {
                                            return;
                                        }
                                        //这里消失不去处理 消失的动画
                                        inviteCode.setVisibility(View.GONE);
                                    }
                                });
            } else {
                //如果有数据了就直接更新了
                inviteCode.setText(mInviteCode);
                inviteCode.setVisibility(View.VISIBLE);
            }
        } else {
            //如果没登录直接出去呗
            inviteCode.setVisibility(View.GONE);
        }
    }




    /**
     * Delivered by EventBus while the fragment is registered; resets counts and the invite code
     * without touching the header.
     */
    public void onEvent(LogoutEvent event) {
        initLogoutStatus();

    }

    /**
     * Clearing mInviteCode makes the next fillInviteCode call request the code from the server
     * again.
     */
    private void initLogoutStatus() {
        initCouponsCount();
        //将邀请码初始化了
        inviteCode.setVisibility(View.GONE);
        mInviteCode = null;
        mInviteString = null;

    }

    /**
     * The null checks let this run before onCreateView has looked up the labels.
     */
    private void initCouponsCount() {
        if(balanceTextView!=null){
            balanceTextView.setVisibility(View.GONE);
        }
        if(couponsTextView!=null){
            couponsTextView.setVisibility(View.GONE);
        }
        if(redPackagesTextView!=null){
            redPackagesTextView.setVisibility(View.GONE);
        }
        if(timeCardTv!=null){
            timeCardTv.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the login page with the title "登录" and request code 1; onActivityResult handles only
     * 4097, so the page refreshes through performInfo in onResume instead.
     */
    private void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "登录");
        SLNavigation.startPageForResult(this,
                bundle, "normal_page_validate", 1);
    }

    /**
     * Handles the header entries with the same branches as clickMethod, so a change to one of
     * these entries has to be made in both places.
     */
    protected View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SLLog.d(TAG, "onBackClick");

            int id = v.getId();
            if (id == R.id.lay_profile) {//个人信息
                if (!LoginHelper.getInstance().isLogin()) {
                    gotoLogin();
                } else {
                    SLNavigation.startPageForResult(CMyFragment.this, null,
                            "normal_page_profile", REQUEST_PROFILE_CODE);
                }
            } else if (id == R.id.lay_message) {//消息
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Message);
                SLNavigation.startPage(getActivity(), null,
                        "normal_page_notice");
            } else if (id == R.id.lay_my_balance) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Money);
                if (!LoginHelper.getInstance().isLogin()) {
                    gotoLogin();
                } else {
                    SLNavigation.startPage(getActivity(), null, "normal_page_my_balance");
                }
            } else if (id == R.id.tab_my_time_card_layout) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Card);
                if (!LoginHelper.getInstance().isLogin()) {
                    gotoLogin();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ccountcardfragment_arguments", 0);

                    SLNavigation.startPage(getActivity(), bundle, "normal_page_count_card");
                }
            } else if (id == R.id.lay_my_coupon) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Coupon);
                if (!LoginHelper.getInstance().isLogin()) {
                    gotoLogin();
                } else {
                    SLNavigation.startPage(getActivity(), null, "normal_page_my_coupons");
                }
            } else if (id == R.id.lay_my_red_package) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_Red);
                if (!LoginHelper.getInstance().isLogin()) {
                    gotoLogin();
                } else {
                    SLNavigation.startPage(getActivity(), null, "normal_page_my_red_package_list");
                }
            }
        }
    };
}
