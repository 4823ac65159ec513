/*
 * Form field for choosing an address when publishing, built on the plate-mode row with a location
 * icon. A selected SLPlace arrives through update, which also records it in a class-wide static so
 * restore can bring it back into a later instance. Clicking opens the car location page for a
 * result, choosing its mode from whether a place exists and from the location type. validateMode
 * checks that the place carries a usable coordinate pair, then writes the coordinates, a map type
 * code, an address text and the field's text into the supplied map.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.Map;

/**
 * 地址选择
 * 
 */
public class AddressModeView extends PlateModeView {
    public static final String TAG = "CMode3View";

    /**
     * Location types for setLocationType. Only the detail type with an existing place opens the
     * location page in model 1; every other case uses model 2.
     */
    public final static int LOCATION_TYPE_DETAIL = 0;
    public final static int LOCATION_TYPE_LOCAL = 1;
    private SLPlace mSlPlace;
    private int mLocationType = LOCATION_TYPE_DETAIL;

    public AddressModeView(Activity context, Fragment fragment) {
        super(context, fragment);
    }

    public AddressModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public SLPlace getSlPlace() {
        return mSlPlace;
    }

    public void setLocationType(int type) {
        mLocationType = type;
    }

    public void initLayout(Context context) {
        super.initLayout(context);
        mIcon.setImageResource(R.drawable.c_ic_publish_location);
    }

    /**
     * Shared by every instance and kept across screens until cleanLastInfo clears it; update
     * writes it and restore reads it.
     */
    private static SLPlace lastSLPace = null;

    public void restore() {
        mSlPlace = lastSLPace;
        update(mSlPlace);
    }

    public void cleanLastInfo() {
        lastSLPace = null;
    }

    /**
     * Any non-null argument is cast to SLPlace, so passing another type throws ClassCastException.
     * A null argument clears both the place and the text.
     */
    @Override
    public void update(Object objectData) {
        if (objectData != null) {
            mSlPlace = (SLPlace) objectData;
        } else {
            mSlPlace = null;
        }
        lastSLPace = mSlPlace;
        SLLog.d(TAG, "update place:" + mSlPlace);
        if (mSlPlace != null) {
            mEditText.setText(mSlPlace.addressName);
        } else {
            mEditText.setText(null);
        }
    }

    /**
     * A mode with a point seeds the place from the mode's alat, alng and default value. This
     * bypasses update, so the static last place is left unchanged.
     */
    @Override
    public void setMode(SLMode mode) {
        super.setMode(mode);
        if (mode.hasPoint()) {
            mSlPlace = new SLPlace();
            mSlPlace.setLocation(mode.alat, mode.alng, mode.mapType);
            mSlPlace.address = mode.defaultValue;
            mSlPlace.addressName = mode.defaultValue;
        }
    }

    /**
     * Returns true only when a coordinate pair exists and the text is either non-empty or not
     * required. Every false result except a null mode shows a toast. Because && binds tighter than
     * ||, the place is rejected only when it is null or both the lat/lng and alat/alng pairs lack
     * a half; for example, empty lng with both alat and alng set still passes.
     */
    @Override
    public boolean validateMode(Map<String, String> map) {
        boolean ret = false;
        SLLog.d(TAG, "validateMode:" + mMode + " place:" + mSlPlace);
        if (mMode == null) {
            SLLog.d(TAG, "mode is null.");
        } else {
            // 需要lat/lng或alat/alng其中一组经纬度可用
            if (mSlPlace == null
                    || (TextUtils.isEmpty(mSlPlace.lat) || TextUtils.isEmpty(mSlPlace.lng))
                    && (TextUtils.isEmpty(mSlPlace.alat) || TextUtils.isEmpty(mSlPlace.alng))) {
                SLNotifyUtil.showToast("您需要选择一个" + mMode.title);
            } else {
                // The text comes from the edit box, which update fills with addressName.
                String content = mEditText.getText().toString();
                SLLog.d(TAG, "content:" + content);
                if (TextUtils.isEmpty(content) && mMode.required) {
                    if (mMode.mValidateRule != null && !TextUtils.isEmpty(mMode.mValidateRule.errMsg)) {
                        SLNotifyUtil.showToast(mMode.mValidateRule.errMsg);
                    } else {
                        SLNotifyUtil.showToast("您需要选择一个" + mMode.title);
                    }
                } else {
                    /* 依次使用aalat、alat、lat中可用的经纬度 */
                    if (mSlPlace != null && !TextUtils.isEmpty(mSlPlace.aalat) && !TextUtils.isEmpty(mSlPlace.aalng)) {
                        // Coordinate pairs are tried in the order aalat, alat, lat, with map type
                        // codes 2, 3 and 1; the first pair with both halves present wins.
                        map.put("latlng", mSlPlace.aalat + "," + mSlPlace.aalng);
                        map.put("mapType", "2");
                    } else {
                        if (!TextUtils.isEmpty(mSlPlace.alat) && !TextUtils.isEmpty(mSlPlace.alng)) {
                            map.put("latlng", mSlPlace.alat + "," + mSlPlace.alng);
                            map.put("mapType", "3");
                        } else if (!TextUtils.isEmpty(mSlPlace.lat) && !TextUtils.isEmpty(mSlPlace.lng)) {
                            map.put("latlng", mSlPlace.lat + "," + mSlPlace.lng);
                            map.put("mapType", "1");
                        } else {
                            SLNotifyUtil.showToast("验证地址出错.");
                            return ret;
                        }
                    }
                    // Later puts overwrite "content". The address is the base value. An address
                    // type of 1, 2 or 3 replaces it with the remark whatever that remark holds,
                    // and a non-empty remark replaces it in every case.
                    if (!TextUtils.isEmpty(mSlPlace.address)) {
                        map.put("content", mSlPlace.address);
                    }
                    if ("1".equals(mSlPlace.addressType) || "2".equals(mSlPlace.addressType)
                            || "3".equals(mSlPlace.addressType)) {
                        map.put("content", mSlPlace.addressRemark);
                    }
                    if (!TextUtils.isEmpty(mSlPlace.addressRemark)) {
                        map.put("content", mSlPlace.addressRemark);
                    }
                    // The field's own key carries the visible text, separate from "content".
                    map.put(mMode.fieldName, content);
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        // 添加事件统计-->位置输入
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add);
        // A disabled field only shows the mode's tip, if it has one.
        if (!isEnable()) {
            if (mMode != null && !TextUtils.isEmpty(mMode.tipText)) {
                SLNotifyUtil.showToast(mMode.tipText);
            }
        } else {
            String content = mEditText.getText().toString();
            SLLog.d(TAG, "content:" + content + " mLocationType:" + mLocationType);
            Bundle bundle = new Bundle();
            // The current place, possibly null, goes to the location page; 3 is the request code
            // the result comes back under.
            bundle.putSerializable("car_location", mSlPlace);
            if (mSlPlace != null && mLocationType == LOCATION_TYPE_DETAIL) {
                bundle.putInt("location_model_key", 1);
                SLNavigation.startPageForResult(mFragment, bundle, "normal_page_car_location", 3);
            } else {
                bundle.putInt("location_model_key", 2);
                SLNavigation.startPageForResult(mFragment, bundle, "normal_page_car_location", 3);
            }
        }
    }
}
