/*
 * Describes one car-wash appointment. parseFromJSON builds a JSONObject from a raw string and
 * copies its keys into the m-prefixed fields and useTime. The int constants name the values
 * mNeedsStatus can hold, matching the status list on that field, with WAIT_PAY as 0.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约信息
 */
public class CNeedsEntity implements java.io.Serializable, IParseFormJSON {

    /**
     * 1 预约成功  2 订单取消 3 用户已退款  4 预约过期5 工单接单（员工已出发） 10员工已到达  15 开始洗车  20 员工提交工单（洗车完成 待评价）
     * 110 退款中 111退款完成 210用户已评价
     */
    public int mNeedsStatus;
    //订单状态的文字描述
    public String mNeedsStatusText;
    //订单名称
    public String mServiceName;
    //车内清洗
    public String mWashInterior;
    //工单时间
    public String mJobTime;
    //地址
    public String mAddress;
    //车牌号
    public String mCarNum;
    //订单id
    public String mNeedsId;
    public String mNeedsPuid;
    public String useTime;

    /**
     * 预约成功
     */
    public static final int RESERVATION_SUCCESS = 1;

    /**
     * 订单取消
     */
    public static final int ORDER_CANCELED_BY_USER = 2;

    /**
     * 预约过期
     */
    public static final int OUT_DATE = 4;

    /**
     * 员工接单/安排人员
     */
    public static final int ARRANGE_EMPLOYEE = 5;

    /**
     * 员工到达
     */
    public static final int EMPLOYEE_GONE = 10;

    /**
     * 开始洗车
     */
    public static final int START_WASH_CAR = 15;

    /**
     * 洗车完成，待评价
     */
    public static final int WASH_CAR_DONE_WAIT_EVALUATION = 20;

    /**
     * Status 210 from the list on mNeedsStatus: the user has already rated the order.
     */
    public static final int HAVE_EVALUATION = 210;

    /**
     * 预约成功且待支付
     */
    public static final int WAIT_PAY = 0;

    /**
     * 退款中
     */
    public static final int REFUNDING_BY_USER = 110;

    /**
     * 用户已退款
     */
    public static final int REFUNDING_SUCCESS = 111;


    /**
     * Returns false only if the string is not valid JSON, and then leaves every field unchanged.
     * Once parsing succeeds it always returns true.
     */
    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jo;
        try {
            jo = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        mNeedsId = jo.optString("needs_id");
        mNeedsPuid = jo.optString("needs_puid");
        mServiceName = jo.optString("serviceName");
        mWashInterior = jo.optString("washInterior");
        mJobTime = jo.optString("jobTime");
        mAddress = jo.optString("address");
        mCarNum = jo.optString("car_number");
        // optInt gives 0 when needsStatus is missing or cannot be read as a number, which reads as
        // WAIT_PAY.
        mNeedsStatus = jo.optInt("needsStatus");
        mNeedsStatusText = jo.optString("needsStatusText");
        useTime = jo.optString("use_time");
        return true;
    }
}
