/*
 * Describes one coupon as the server sends it and decides how it is shown. parseFromJSON fills the
 * string fields from snake_case keys, most prefixed "special_". getDrawableBackResId picks a
 * background from the price and used state, and small predicates test status, service type and
 * usability. Every value is stored as a string, so all checks are string comparisons. The exchange
 * protocols in this package build an instance from the "special" object of their response.
 */
package com.oblalor.android.car.controller.model;

import android.text.TextUtils;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponEntity implements IParseFormJSON, Serializable, Cloneable {


    /**
     * Codes compared against serviceType; SERVICE_TYPE_STAND is the one isNormalCoupon checks.
     */
    public static String SERVICE_TYPE_ALL = "0";
    public static String SERVICE_TYPE_STAND = "1";
    public static String SERVICE_TYPE_COMBO = "2";
    public static String SERVICE_TYPE_SPECIAL = "3";
    /**
     * 优惠券puid
     */
    public String puid;
    /**
     * 优惠券价格
     */
    public String price;
    /**
     * 优惠券名称
     */
    public String couponName;
    /**
     * 该优惠券的有效期
     */
    public String timeText;
    /**
     * 优惠券简介
     */
    public String summary;
    /**
     * 优惠券所属活动
     */
    public String activityName;
    /**
     * 优惠券状态
     */
    public String status;
    /**
     * 优惠券状态描述
     */
    public String statusText;
    /**
     * 服务类型：0:全部 1:标准服务 2:组合服务 3:特惠服务
     */
    public String serviceType;

    /**
     * 优惠券是否可用,0 不可用 1: 可用
     */
    public String canUse;
    /**
     * 使用城市数据
     */
    public String cityNames;


    /**
     * 根据优惠券的价格返回不同的背景颜色
     * 0-10,绿色
     * 10-100，黄色
     * 100以上，红色
     * 已使用的优惠券，灰色
     */
    public static int getDrawableBackResId(CouponEntity couponEntity, int grayId, int greenId, int yellowId, int orangeId) {
        // A null coupon keeps price empty, so it falls through to the gray resource below.
        String price = "";
        if (couponEntity != null) {
            price = couponEntity.price;
        }

        int resId = grayId;
        // Only plain digit strings are parsed, so "12.5" or "" keep grayId. For example, "5" gives
        // greenId, "50" gives yellowId and "150" gives orangeId. A digit string beyond int range
        // makes parseInt throw NumberFormatException, which this method does not catch.
        if (!TextUtils.isEmpty(price) && TextUtils.isDigitsOnly(price)) {
            int priceInt = Integer.parseInt(price);
            // priceInt cannot be negative here because the string holds only digits, so the else
            // branch covers 100 and above.
            if (priceInt >= 0 && priceInt < 10) {
                resId = greenId;
            } else if (priceInt >= 10 && priceInt < 100) {
                resId = yellowId;
            } else {
                resId = orangeId;
            }
        }

        // Checked last so a used coupon is gray whatever its price: price "50" with status "3"
        // gives grayId.
        if (couponEntity != null && couponEntity.isUsed()) {
            resId = grayId;
        }
        return resId;
    }

    /**
     * True only when status is exactly "3"; null or any other value gives false.
     */
    public boolean isUsed() {
        return TextUtils.equals("3", status);
    }


    @Override
    public boolean parseFromJSON(String jsonString) {
        // A missing key becomes an empty string. The method returns false, leaving the fields
        // unchanged, only when the text is not a JSON object.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            puid = jsonObject.optString("special_puid");
            price = jsonObject.optString("special_price");
            couponName = jsonObject.optString("special_name");
            timeText = jsonObject.optString("expires_time_text");
            summary = jsonObject.optString("special_summary");
            activityName = jsonObject.optString("activity_name");
            status = jsonObject.optString("special_status");
            statusText = jsonObject.optString("special_status_text");
            serviceType = jsonObject.optString("special_service_type");
            canUse = jsonObject.optString("can_use");
            cityNames = jsonObject.optString("city_names");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "CouponEntity{" +
                "puid='" + puid + '\'' +
                ", price='" + price + '\'' +
                ", couponName='" + couponName + '\'' +
                ", timeText='" + timeText + '\'' +
                ", summary='" + summary + '\'' +
                ", activityName='" + activityName + '\'' +
                ", status='" + status + '\'' +
                ", statusText='" + statusText + '\'' +
                '}';
    }

    @Override
    public Object clone() {
        Object newObject = null;
        try {
            // Because the class implements Cloneable, super.clone returns a field-by-field copy.
            // The fields are strings, so the copy shares no mutable state. The catch branch falls
            // back to a blank CouponEntity.
            newObject = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            newObject = new CouponEntity();
        }
        return newObject;
    }

    public boolean isNormalCoupon() {
        return TextUtils.equals(serviceType, SERVICE_TYPE_STAND);
    }

    /**
     * Gives the same result as isNormalCoupon as long as SERVICE_TYPE_STAND holds "1".
     */
    public boolean isBiaoZhun() {
        return TextUtils.equals("1", serviceType);
    }

    /**
     * Needs canUse to be non-null, as it is after parseFromJSON. Every value except "0", including
     * the empty string from a missing key, counts as usable.
     */
    public boolean isCanUse() {
        return !canUse.equals("0");
    }
}
