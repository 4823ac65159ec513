/*
 * Presents the signed-in user's phone number as a read-only form field. Each constructor inflates
 * the layout itself, and update copies the phone from LoginHelper whenever the user is logged in.
 * Tapping an empty field opens the login page; a filled field first asks through a dialog whether
 * to change the number, and that dialog's action reopens the login page. validateMode checks the
 * number's format before adding it to the parameters.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;

import java.util.Map;

/**
 * 手机号视图
 */
public class PhoneModeView extends CBaseModeView {

    public static final String TAG = "PhoneModeView";

    Dialog mDialDialog;
    Fragment mFragment;

    public PhoneModeView(Activity context, Fragment m) {
        super(context);
        mFragment = m;
        initLayout(context);
    }

    public PhoneModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PhoneModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initLayout(context);
    }

    @Override
    public void setMode(SLMode mode) {
        mMode = mode;
        // The mode must not be null here. The closing update call re-reads the number from
        // LoginHelper after the hint is applied.
        if (!TextUtils.isEmpty(mode.txtHint)) {
            mEditText.setHint(mode.txtHint);
        }
        update(null);
    }

    @Override
    public void update(Object object) {
        // The argument is ignored; when logged out or without a stored phone, the text is left as
        // it was rather than cleared.
        if (LoginHelper.getInstance().isLogin()) {
            if (!TextUtils.isEmpty(LoginHelper.getInstance().getPhone())) {
                mEditText.setText(LoginHelper.getInstance().getPhone());
            }
        }
    }

    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_publish_mode1_item, this);
        mEditText = (EditText) findViewById(R.id.et_content);
        mIcon = (ImageView) findViewById(R.id.img_icon);
        // With focus and cursor off, the field cannot be typed in; the number changes only through
        // the login flow started in onClick.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setSelected(false);
        mEditText.setCursorVisible(false);
        update(null);
        mEditText.setOnClickListener(this);
    }

    @Override
    public boolean validateMode(Map<String, String> params) {
        // Starts false, so a null mode fails without a message, and a required empty field fails
        // with the rule's errMsg or a prompt built from the mode title.
        boolean result = false;
        SLLog.d(TAG, "validateMode:" + mMode);
        if (mMode == null) {
            SLLog.d(TAG, "mode is null.");
        } else {
            String content = mEditText.getText().toString();
            if (TextUtils.isEmpty(content) && mMode.required) {
                if (mMode.mValidateRule != null && !TextUtils.isEmpty(mMode.mValidateRule.errMsg)) {
                    SLNotifyUtil.showToast(mMode.mValidateRule.errMsg);
                } else {
                    SLNotifyUtil.showToast("您需要选择一个" + mMode.title);
                }
            } else {
                // Requires 11 digits with a non-zero first digit, so "13800000000" passes and
                // "03800000000" fails. An empty, non-required field passes without a value.
                if (TextUtils.isEmpty(content)) {
                    result = true;
                } else if (content.matches("^[1-9]\\d{10}$")) {
                    params.put(mMode.fieldName, content);
                    result = true;
                } else {
                    SLNotifyUtil.showToast("手机格式不正确");
                }

            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Phone);
        String content = mEditText.getText().toString();
        SLLog.d(TAG, "content:" + content);
        // An empty field opens the login page directly, with no dialog.
        if (TextUtils.isEmpty(content)) {
            LoginHelper.startLoginPage(mFragment);
        } else {
            // The dialog is created once and reused; its listener opens the login page titled
            // "修改手机号" and then closes the dialog.
            if (mDialDialog == null) {
                mDialDialog = SLDialog.createTwoButtonDialog(mContext, "修改手机号", "是否修改手机号", null,
                        true, null , new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginHelper.startLoginPage("修改手机号", mFragment);
                                mDialDialog.dismiss();
                            }
                        });

            }
            mDialDialog.show();
        }
    }
}
