/*
 * Shows a chosen commonly used car plate in a read-only field of the base mode view and opens a
 * plate-picking page through the host fragment when that field is tapped. The picked plate comes
 * back through update, which stores it and shows its number, colour and model. On submit,
 * validateMode either reports a missing plate with a toast or copies the plate's fields into the
 * request map and records it in plate history. The plate field is the only state these steps
 * share.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.oblalor.android.car.common.CCarHelper;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.Map;

public class PlateModeView extends CBaseModeView {
    public static final String TAG = "PlateModeView";
    /**
     * Stays null until update receives a non-null object; validateMode treats null as no
     * selection, and onClick hands it to the picker as is.
     */
    private CommonlyUsedCarPlate mCarPlate;
    Fragment mFragment;

    public CommonlyUsedCarPlate getCarPlate() {
        return this.mCarPlate;
    }


    public PlateModeView(Activity context, Fragment fragment) {
        super(context);
        this.mFragment = fragment;
        initLayout(context);
    }


    public PlateModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }


    public PlateModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void update(Object obj) {
        CommonlyUsedCarPlate content;
        if (obj != null) {
            content = (CommonlyUsedCarPlate) obj;
            if (content != null) {
                mCarPlate = content;
                mEditText.setText(content.car_number + '-' + content.car_color_name + '-' + content.car_model_name);
            }
        }
    }

    @Override
    public void initLayout(Context context) {
        // The field is made non-focusable with no cursor so it cannot be typed in and acts as a
        // button; its clicks go to onClick.
        super.initLayout(context);
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setSelected(false);
        mEditText.setCursorVisible(false);
        mEditText.setOnClickListener(this);
        mIcon.setImageResource(R.drawable.c_ic_my_tab_car);
    }

    @Override
    public boolean validateMode(Map<String, String> params) {
        SLLog.d(TAG, "validateMode:" + this.mMode);
        if (this.mMode == null) {
            SLLog.d(TAG, "mode is null.");
        } else {
            SLLog.d(TAG, "content:" + this.mCarPlate);
            if (this.mCarPlate == null) {
                if (this.mMode.mValidateRule == null || TextUtils.isEmpty(this.mMode.mValidateRule.errMsg)) {
                    SLNotifyUtil.showToast("您需要选择一个" + this.mMode.title);
                } else {
                    SLNotifyUtil.showToast(this.mMode.mValidateRule.errMsg);
                }
            } else {
                // The plate number is stored under the mode's own field name, while category,
                // colour id and model id always use fixed keys.
                params.put(this.mMode.fieldName, this.mCarPlate.car_number);
                params.put("carCategory", mCarPlate.car_category);
                params.put("carColorId", mCarPlate.car_color_id);
                params.put("carModelId", mCarPlate.car_model_id);
                // 保存车牌历史
                CCarHelper cCarHelper = new CCarHelper(mFragment.getActivity());
                cCarHelper.saveHistoryCarPlate(mCarPlate);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        String content = this.mEditText.getText().toString();
        SLLog.d(TAG, "content:" + content);
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_plate", mCarPlate);
        // The bundle carries the current plate, possibly null, under "car_plate", and the page is
        // opened for a result with request code 2.
        SLNavigation.startPageForResult(mFragment, bundle, "normal_page_plate", 2);
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Car);
    }
}
