/*
 * Provides an invite-code text field for the publish form. update fills the field from the
 * Bundle's "invite_code", validateMode copies whatever text the field holds under the mode's
 * fieldName, focusing the field records an analytics event, and the icon opens an explanatory
 * dialog.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.car.fragment.CPublishBaseFragment;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.Map;

/**
 * 邀请码输入视图
 */
public class InviteCodeModeView extends CBaseModeView {

    public static final String TAG = "InviteCodeModeView";

    CPublishBaseFragment  mFragment;
    private View iconView;
    public InviteCodeModeView(Activity context, CPublishBaseFragment fragment) {
        super(context);
        mFragment =fragment;
    }

    public InviteCodeModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteCodeModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_publish_mode7_item, this);
        mEditText = (EditText)findViewById(R.id.et_content);
        // The event fires each time the field gains focus, not once per form.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Invitation);
                }
            }
        });
        iconView = findViewById(R.id.invite_icon);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });
    }

    @Override
    public void update(Object object){
        if(object !=null){
            // A non-empty code is set as both hint and text, so the hint still shows it if the
            // field is cleared; a null Bundle or an empty code leaves the field unchanged.
            String invite_code = (String)((Bundle)object).get("invite_code");
            if (!TextUtils.isEmpty(invite_code)) {
                mEditText.setHint(invite_code);
                mEditText.setText(invite_code);
            }
        }

    }

    /**
     * Fails only when no mode is set; an empty field is still accepted and stored as an empty
     * string.
     */
    @Override
    public boolean validateMode(Map<String, String> params) {
        boolean result = true;
        if (mMode == null) {
            SLLog.d(TAG, "mode is null.");
            result = false;
        } else {
            String content = mEditText.getText().toString();
            params.put(mMode.fieldName, content);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    protected void showInfo() {
        // A new dialog is built on each tap; only its txt_ok view is wired, and tapping it
        // dismisses the dialog.
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(mContext, R.layout.invite_info_dialog);
        View.OnClickListener mOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMsgDialog.dismiss();
            }
        };

        TextView mMsgSuccess = (TextView) mMsgDialog.findViewById(R.id.txt_ok);

        mMsgSuccess.setOnClickListener(mOnClickListener);
        
        mMsgDialog.show();
    }
}
