/*
 * Shows a bottom-anchored dialog for a virtual prize exchange code, offering share, SMS share,
 * copy, recharge and cancel actions. The constructor inflates the layout, wires all five rows to
 * one click listener, sizes and positions the window, then fills in the code text. The Activity it
 * receives is also the context for sharing and for clipboard access. Share, SMS, copy and cancel
 * close the dialog at once, while recharge sends the user task id to the car-wash controller and
 * closes the dialog only when the server reports success. An optional listener learns the recharge
 * outcome.
 */
package com.oblalor.android.car.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeVirtualAwardRechargeProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.share.ShareController;

/**
 * 查看虚拟奖品dialog
 */
public class ReceiveVirtualAwardDialog {

    /**
     * Activity that owns the dialog; it is also the context passed to sharing and to the clipboard
     * service.
     */
    private Activity mActivity;
    private Dialog mDialog;
    private View mContentView;
    private LinearLayout mLayShare;
    private LinearLayout mLaySMS;
    private LinearLayout mLayRecharge;
    private LinearLayout mLayCancel;
    private LinearLayout mLayCopy;
    private TextView mTVExchangeCodeName;
    private TextView mTVExchangeCode;

    /**
     * Stays null unless the constructor received both a non-null code and a non-null share
     * message; the copy action then copies nothing.
     */
    private String mExchangeCode;
    private String mShareMessage;
    /**
     * Id sent with the recharge request; it is stored even when the code or the message is null.
     */
    private String mUserTaskPuid;

    /**
     * Optional; while it is null, recharge outcomes only produce toasts.
     */
    private RechargeResultListener rechargeResultListener;

    public void setRechargeResultListener(RechargeResultListener rechargeListener) {
        rechargeResultListener = rechargeListener;
    }

    /**
     * One handler serves all five rows and picks the action from the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_share:
                    // share type 1
                    ShareController.getInstance().share(1, mShareMessage, null, null, null, mActivity);
                    mDialog.dismiss();
                    break;
                case R.id.lay_sms:
                    // share type 4 (SMS)
                    ShareController.getInstance().share(4, mShareMessage, null, null, null, mActivity);
                    mDialog.dismiss();
                    break;
                case R.id.lay_recharge:
                    recharge();
                    break;
                case R.id.lay_cancel:
                    mDialog.dismiss();
                    break;
                case R.id.lay_copy:
                    // Copies only when a code was given, but the dialog closes either way.
                    if (mExchangeCode != null) {
                        copy(mExchangeCode, mActivity);
                        SLNotifyUtil.showToast("复制成功");
                    }
                    mDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Order matters: getContentView must run before prepareDialog, which sets the content view's
     * minimum width, and both must run before setContentView. If code or shareMessage is null,
     * neither is stored and the code text view keeps its layout default.
     */
    public ReceiveVirtualAwardDialog(Activity activity, String code, String shareMessage, String userTaskPuid) {
        mActivity = activity;
        mDialog = new Dialog(mActivity, R.style.CustomDialog);
        getContentView();
        prepareDialog();
        if (code != null && shareMessage != null) {
            mExchangeCode = code;
            mShareMessage = shareMessage;
            mTVExchangeCode.setText(mExchangeCode);
        }
        mUserTaskPuid = userTaskPuid;
        mDialog.setContentView(mContentView);
    }

    /**
     * Asks the controller to recharge the award for mUserTaskPuid, and the result arrives through
     * the callback. The dialog is dismissed and onSuccess fired only when rechargeResult is true.
     * On a false result only the server's message is toasted and the dialog stays open, so the
     * user can try again.
     */
    protected void recharge() {
        CarWashController.getInstance().requestCreativeLifeVirtualAwardRecharge(mUserTaskPuid,
                new BaseController.BaseCallBack<CreativeLifeVirtualAwardRechargeProtocol>() {
            @Override
            public void onSuccess(CreativeLifeVirtualAwardRechargeProtocol responseObject) {
                if (responseObject.rechargeResult) {
                    SLNotifyUtil.showToast(responseObject.resultMsg);
                    mDialog.dismiss();
                    if (rechargeResultListener != null) {
                        rechargeResultListener.onSuccess();
                    }
                } else {
                    SLNotifyUtil.showToast(responseObject.resultMsg);
                }
            }

            @Override
            public void onFail(CreativeLifeVirtualAwardRechargeProtocol responseObject, int errorCode) {
                // With no response object the error toast is skipped, but onError is still called;
                // the dialog stays open after a failure.
                if (responseObject != null) {
                    SLNotifyUtil.showToast("兑换失败！" + responseObject.getErrorDetail());
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.onError();
                }
            }
        });
    }

    /**
     * Inflates the layout, caches the rows and both text views, and attaches the shared click
     * listener. It must run before any method that touches these views.
     */
    protected View getContentView() {
        mContentView = View.inflate(mActivity, R.layout.dialog_receive_virtual_award, null);
        mLayShare = (LinearLayout) mContentView.findViewById(R.id.lay_share);
        mLaySMS = (LinearLayout) mContentView.findViewById(R.id.lay_sms);
        mLayRecharge = (LinearLayout) mContentView.findViewById(R.id.lay_recharge);
        mLayCancel = (LinearLayout) mContentView.findViewById(R.id.lay_cancel);
        mLayCopy = (LinearLayout) mContentView.findViewById(R.id.lay_copy);
        mTVExchangeCodeName = (TextView) mContentView.findViewById(R.id.tv_code_name);
        mTVExchangeCode = (TextView) mContentView.findViewById(R.id.tv_exchange_code);

        mLayShare.setOnClickListener(listener);
        mLaySMS.setOnClickListener(listener);
        mLayRecharge.setOnClickListener(listener);
        mLayCancel.setOnClickListener(listener);
        mLayCopy.setOnClickListener(listener);
        return mContentView;
    }

    @TargetApi(11)
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed, so leading and trailing whitespace is not copied; content must be
        // non-null because trim is called on it.
        cmb.setText(content.trim());
    }

    public void prepareDialog() {
        // The window is anchored to the bottom edge, and the changed params are applied through
        // onWindowAttributesChanged below.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -SLDisplayUtil.getScreenHeight();
        lp.gravity = Gravity.BOTTOM;

        // A minimum width of the full screen width makes the dialog span the screen horizontally.
        mContentView.setMinimumWidth(SLDisplayUtil.getScreenWidth());
        mDialog.onWindowAttributesChanged(lp);
        // Taps outside the dialog do not close it; the action rows or dismiss() do.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Can be called any time after construction, because the views are inflated in the
     * constructor; it replaces the label text from the layout.
     */
    public void setCodeName(String codeName) {
        mTVExchangeCodeName.setText(codeName);
    }

    /**
     * onSuccess follows a true rechargeResult and onError follows a failed request; a false
     * rechargeResult calls neither.
     */
    public interface RechargeResultListener {
        public void onSuccess();

        public void onError();
    }

}
