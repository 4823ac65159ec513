/*
 * Shows a checkbox row for an interior option whose label and surcharge come from the mode's first
 * refer entry. setChecked and isChecked drive the checkbox, while setOnClickListener hands clicks
 * on the whole row to the caller, who decides whether to toggle it. validateMode reports the
 * choice as "1" or "0".
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.model.SLModeReferData;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;

import java.util.Map;

/**
 * 内饰选项视图
 */
public class NeiShiModeView extends CBaseModeView {
      TextView priceText;
    View mainLayout;
    public static final String TAG = "NeiShiModeView";

    public NeiShiModeView(Activity context) {
        super(context);
    }

    public NeiShiModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeiShiModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void setMode(SLMode mode) {
        // Uses views found in initLayout, so that must have run before a mode is set; a mode
        // without refer data leaves the texts unchanged. A price of 8 shows as "+8元".
        mMode = mode;
        if (mMode != null &&mMode.mReferDataList != null && mMode.mReferDataList.size() > 0) {
            SLModeReferData referData = mode.mReferDataList.get(0);
            txtInterior.setText(referData.text);
            priceText.setText("+" + referData.price + "元");
        }
    }

    TextView txtInterior;
    private CheckBox chkInterior;

    @Override
    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_publish_mode6_item, this);
        txtInterior = (TextView)findViewById(R.id.txt_interior);
        chkInterior = (CheckBox)findViewById(R.id.chk_interior);
        priceText = (TextView)findViewById(R.id.txt_price);
        mainLayout = findViewById(R.id.main_layout);
    }
    public void setChecked(boolean check){
    	// The analytics event is recorded on every call, whether checking or unchecking.
    	chkInterior.setChecked(check);
    	CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Interior);
    }
    public boolean isChecked(){
    	return chkInterior.isChecked();
    	
    }
    /**
     * Attaches to mainLayout rather than this view, so the whole row area gets the listener.
     */
    public void setOnClickListener(OnClickListener l) {
    	mainLayout.setOnClickListener(l);
    }
    @Override
    public boolean validateMode(Map<String, String> params) {
        // Starts false, so a missing mode or an empty refer list fails with no message. An
        // unchecked box with a required mode fails with the rule's errMsg or a title prompt;
        // otherwise the state is stored as "1" or "0" and passes.
        boolean result = false;
        SLLog.d(TAG, "validateMode:" + mMode);
        if (mMode == null || mMode.mReferDataList == null || mMode.mReferDataList.size() < 1) {
            SLLog.d(TAG, "mode is null.");
        } else {
            boolean flag = chkInterior.isChecked();
            if (!flag && mMode.required) {
                if (mMode.mValidateRule != null && !TextUtils.isEmpty(mMode.mValidateRule.errMsg)) {
                    SLNotifyUtil.showToast(mMode.mValidateRule.errMsg);
                } else {
                    SLNotifyUtil.showToast("您需要选择一个" + mMode.title);
                }
            } else {

                params.put(mMode.fieldName, flag ? "1" : "0");
                result = true;
            }
        }
        return result;
    }
   
}
