/*
 * Logs a user in by phone number and SMS code, in two steps. First, the retry button checks for an
 * 11-digit number, asks CarWashController for a code, and starts a 60-second countdown that
 * mRefreshRunnable redraws once a second on mHandler; a failed request ends the countdown early.
 * Second, the code is typed in, or filled in from an SMSEvent received through EventBus, and
 * validate() sends it with issueBind. EventBus is registered between onResume and onPause, and the
 * SMS broadcast receiver between onStart and onStop. On a success that carries a login id and
 * name, loginCallBack saves the login, posts refresh events, sets cache flags, may open the
 * profile page, returns RESULT_OK and binds the push user.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.events.RefreshTaskListEvent;
import com.oblalor.android.car.events.SMSEvent;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.SLUser;
import com.oblalor.android.car.libs.carwash.model.SLUserPhoneAuth;
import com.oblalor.android.car.libs.carwash.model.UserProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.sms.SMSReceiver;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.mipushcollect.MiPushCollectController;

import de.greenrobot.event.EventBus;


public class CValidateFragment extends BaseFragment {

    public static final String TAG = "CValidateFragment";

    /**
     * 从个人视图进入登录界面时，登录成功后跳转到个人页面
     */
    public static final String FROM_TYPE_OPEN_MYSELF_FRAGEMNT = "type_open_myself_fragment";

    EditText mPhonenumber;
    TextView mPhoneErrorMsg;
    ImageView mCodeClear;
    EditText mCode;
    TextView mCodeErrorMsg;
    Button mValidateOrRetry;
    View mValidate;
    /**
     * The countdown lasts 60,000 ms, i.e. 60 seconds.
     */
    private static final long DELTA = 1000 * 60;
    private SLActionBar mSlActionBar;
    private String title;

    /**
     * Registered in onStart and unregistered in onStop.
     */
    SMSReceiver smsReceiver = new SMSReceiver();
    /**
     * Time of the last code request, taken from SystemClock.elapsedRealtime; it is 0 before any
     * request.
     */
    long elapsedtime = 0;

    /**
     * Created on the thread that constructs the fragment; it runs both the delayed keyboard and
     * the countdown ticks.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so elapsedtime and title persist
        // while the views are rebuilt.
        setRetainInstance(true);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到短信
     * 
     * @param event
     */
    @SuppressWarnings("unused")
    public void onEvent(SMSEvent event) {
        String code = event.getLoginCode();
        // Before the views exist, or when the code is empty, the event is ignored. Otherwise the
        // code is filled in and login starts at once, with no tap needed.
        if (mCode != null) {
            if (!TextUtils.isEmpty(code)) {
                mCode.setText(code);
                mCode.setSelection(code.length());// 光标移动最后
                validate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView:" + savedInstanceState);
        View root = inflater.inflate(R.layout.c_validate_phone, container, false);

        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            mSlActionBar.setTitle(title);
        }

        mValidateOrRetry = (Button) root.findViewById(R.id.btn_validate_or_retry);

        //第一阶段 , 输入电话号码
        mPhonenumber = (EditText) root.findViewById(R.id.edit_validate_phonenumber);
        mPhoneErrorMsg = (TextView) root.findViewById(R.id.txt_validate_phone_msg);

        //第二阶段 , 输入验证码
        mCodeClear = (ImageView) root.findViewById(R.id.img_validate_clear);
        mCode = (EditText) root.findViewById(R.id.edit_validate_code);
        mCodeErrorMsg = (TextView) root.findViewById(R.id.txt_validate_code_msg);

        mValidate = root.findViewById(R.id.btn_validate_confirm);

        // 延迟弹出软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)mPhonenumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mPhonenumber, 0);
            }
        }, 100);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLLog.d(TAG, "onActivityCreated:" + savedInstanceState);
        // Listeners are attached here because onCreateView has already assigned every view field
        // they use.
        mPhonenumber.addTextChangedListener(mPhoneWatcher);
        mCode.addTextChangedListener(mCodeWatcher);
        mValidateOrRetry.setOnClickListener(mClickListener);
        mValidate.setOnClickListener(mClickListener);
        mCodeClear.setOnClickListener(mClickListener);

        // Restores the action-bar title if the saved state holds a non-empty "title".
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString("title");
            SLLog.d(TAG, "title:" + title);
            if (!TextUtils.isEmpty(title)) {
                mSlActionBar.setTitle(title);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        regSMSReceiver();
    }

    /**
     * 启动重新获取按钮的倒计时刷新
     */
    private void updateButtonState() {
        // Removing any pending tick first ensures only one countdown chain runs; the first tick
        // comes one second later.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, 1000);
    }

    private TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String txt = s.toString();
            if (!TextUtils.isEmpty(txt)) {
                // Eleven digits, the first one non-zero: "12345678901" hides the message,
                // "0123456789" shows it. Empty text leaves the message as it was.
                if (!txt.matches("^[1-9]\\d{10}$")) {
                    mPhoneErrorMsg.setVisibility(View.VISIBLE);
                } else {
                    mPhoneErrorMsg.setVisibility(View.GONE);
                }
            }
        }
    };

    private TextWatcher mCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String txt = s.toString();
            if (TextUtils.isEmpty(txt)) {
                mCodeClear.setVisibility(View.GONE);
            } else {
                mCodeClear.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_validate_or_retry) {
                getValidateCode();
            } else if (id == R.id.btn_validate_confirm) {
                validate();
            } else if (id == R.id.img_validate_clear) {
                // Clearing the text fires mCodeWatcher, which hides this clear icon again.
                mCode.setText(null);
            }
        }
    };

    private BaseController.BaseCallBack<SLUserPhoneAuth> getAuthCodeCallBack =
            new BaseController.BaseCallBack<SLUserPhoneAuth>() {

        // On success the button stays disabled and the countdown keeps running until it expires.
        @Override
        public void onSuccess(SLUserPhoneAuth protocol) {
        }

        @Override
        public void onFail(SLUserPhoneAuth protocol, int errNo) {

            // A failed request stops the countdown, re-enables the button and shows the server's
            // error detail.
            if (!isInvalidFragment()) {
                mHandler.removeCallbacks(mRefreshRunnable);
                mValidateOrRetry.setEnabled(true);
                mValidateOrRetry.setText(R.string.sl_validate_re_request_code);
                SLNotifyUtil.showToast(protocol.getErrorDetail());
            }
        }
    };

    Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Example: 15,400 ms after the request, (60,000 − 15,400) / 1000 gives 44 by integer
            // division, so the label shows "(44s)" and the next tick is scheduled.
            long delta = SystemClock.elapsedRealtime() - elapsedtime;

            if (delta < DELTA) {
                delta = (DELTA - delta) / 1000;
                mValidateOrRetry.setText("(" + delta + "s)" + getString(R.string.sl_validate_request_code_retry));
                mHandler.postDelayed(mRefreshRunnable, 1000);
            } else {
                // After 60 seconds the chain stops and the button can request a new code.
                mHandler.removeCallbacks(mRefreshRunnable);
                mValidateOrRetry.setEnabled(true);
                mValidateOrRetry.setText(R.string.sl_validate_re_request_code);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the runnable never runs against a destroyed fragment.
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        String txt = mPhonenumber.getEditableText().toString();
        if (!TextUtils.isEmpty(txt)) {
            if (txt.matches("^[1-9]\\d{10}$")) {
                // The button is disabled before the request so it cannot be sent twice. The
                // countdown is timed from just after the request is issued.
                mValidateOrRetry.setEnabled(false);
                CarWashController.getInstance().issueGetAuthCodeOrBind("GetCode", "2", "", txt,
                        null, getAuthCodeCallBack);
                elapsedtime = SystemClock.elapsedRealtime();
                mCode.requestFocus();

                updateButtonState();
            } else {
                SLNotifyUtil.showToast("请输入正确的手机号");
            }
        } else {
            SLNotifyUtil.showToast("请输入正确的手机号");
        }
    }

    /**
     * 校验输入
     */
    private void validate() {
        String phone = mPhonenumber.getEditableText().toString();
        String code = mCode.getEditableText().toString();
        // Checks run in order and only the first failure is reported. The inline code error
        // appears only when the code is empty.
        if (TextUtils.isEmpty(phone)) {
            SLNotifyUtil.showToast("手机不能为空");
        } else if (!phone.matches("^[1-9]\\d{10}$")) {
            SLNotifyUtil.showToast("手机格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            SLNotifyUtil.showToast("验证不能为空");
            mCodeErrorMsg.setVisibility(View.VISIBLE);
        } else {
            //登陆
            Activity parent = getActivity();
            // The login request is sent only when the host is a BaseActivity; otherwise the button
            // does nothing.
            if (parent instanceof BaseActivity) {
                ((BaseActivity)parent).showProgressDialog("正在登录中...", false);
                CarWashController.getInstance().issueBind(phone, code, loginCallBack);
            }
        }
    }

    BaseController.BaseCallBack<UserProtocol> loginCallBack = new BaseController.BaseCallBack<UserProtocol>() {

        @Override
        public void onSuccess(UserProtocol protocol) {
            if (!isInvalidFragment()) {
                // This cast relies on validate() sending the request only from a BaseActivity.
                BaseActivity activity = (BaseActivity)getActivity();
                activity.dismissProgressDialog();
                // 记录用户登录的有效信息
                SLUser slUser = protocol.slUser;
                // If the user is missing, or has no login id or name, the dialog is dismissed but
                // the page stays open with no message.
                if (null != slUser && !TextUtils.isEmpty(slUser.loginId) && !TextUtils.isEmpty(slUser.loginName)) {
                    LoginHelper.getInstance().saveLoginInfo(slUser);
                    //刷新全部订单页面列表数据
                    EventBus.getDefault().post(new RefreshOrderListEvent());
                    //刷新全部任务页面列表数据
                    EventBus.getDefault().post(new RefreshTaskListEvent());

                    SLDataCore.put("key_cache_update_user", "1");
                    SLDataCore.put("key_cache_update_webview", "1");
                    // The profile page opens only when the arguments set this flag, and it is
                    // started before this activity finishes.
                    if (getArguments() != null
                            && getArguments().getBoolean(CValidateFragment.FROM_TYPE_OPEN_MYSELF_FRAGEMNT)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_open_anim_in", R.anim.sl_bottom_in);
                        bundle.putInt("extra_close_anim_out", R.anim.sl_bottom_out);
                        SLNavigation.startPage(getActivity(), bundle, "normal_page_profile");
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                    //绑定推送用户
                    MiPushCollectController.getInstance().bindUser(slUser.loginId);
                }
            }
        }

        @Override
        public void onFail(UserProtocol protocol, int errNo) {
            if (!isInvalidFragment()) {
                BaseActivity activity = (BaseActivity)getActivity();
                activity.dismissProgressDialog();
                SLNotifyUtil.showToast(protocol.getErrorDetail());
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        unRegSMSReceiver();
    }

    /**
     * 注册短信接收器
     */
    private void regSMSReceiver() {
        if (getActivity() != null) {
            // Listens for the system broadcast sent when an SMS arrives.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            getActivity().registerReceiver(smsReceiver, filter);
        }
    }

    /**
     * 反注册短信接收器
     */
    private void unRegSMSReceiver() {
        // Unregisters in onStop to match the registration in onStart.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
    }
}
