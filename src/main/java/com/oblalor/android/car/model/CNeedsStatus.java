/*
 * Holds the server's answer about an appointment. parseFromJSONProtocol copies seven string fields
 * from the reply's "data" object, and needToPay then checks the parsed amount. Call
 * parseFromJSONProtocol first: otherwise amount stays null and needToPay returns true.
 */
package com.oblalor.android.car.model;

import android.text.TextUtils;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 预约信息实体类
 */
public class CNeedsStatus extends BaseProtocol implements java.io.Serializable {

    private static final long serialVersionUID = 5979202924337286605L;

    public String needs_id;

    public String needs_puid;

    public String order_id;

    public String amount;

    public String interval_time;

    public String employee_latlng;

    public String employee_puid;


    /**
     * 应付金额不为"0"时返回true
     */
    public boolean needToPay() {
        // This is a plain string comparison, so "0.00", an empty string or null all count as
        // needing payment; only exactly "0" gives false.
        return !TextUtils.equals("0", amount);
    }

    @Override
    public String toString() {
        return "CNeedsStatus{" +
                "needs_id='" + needs_id + '\'' +
                ", needs_puid='" + needs_puid + '\'' +
                ", order_id='" + order_id + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean success = false;
        if (result != null) {
            JSONObject jo = result.optJSONObject("data");
            // Without a "data" object the fields keep their earlier values and the method returns
            // false.
            if (jo != null) {
                needs_id = jo.optString("needs_id");
                needs_puid = jo.optString("needs_puid");
                order_id = jo.optString("order_id");
                amount = jo.optString("amount");
                interval_time = jo.optString("interval_time");
                employee_latlng = jo.optString("employee_latlng");
                employee_puid = jo.optString("employee_puid");
                success = true;
            }
        }
        return success;
    }
}
