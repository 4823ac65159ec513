/*
 * Fills an order summary from a JSON object string. Every field stays a string, including the
 * amount, and false comes back when the text isn't a JSON object.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息 Model
 */
public class OrderInfoEntity implements IParseFormJSON {

    /** 订单ID */
    public String orderId;
    /** 支付金额 */
    public String payAmount;
    /** 支付状态 */
    public String payStatus;
    /** 订单在流程中的状态 */
    public String payStatusText;
    /** 抵扣券 */
    public String coupons;
    /** 红包 */
    public String redPackage;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // Keys mix naming styles: order_id, pay_amount and pay_status use underscores while
            // payStatusText and redPackage use camel case, so each must match the server's
            // spelling exactly.
            orderId = jsonObject.optString("order_id");
            payAmount = jsonObject.optString("pay_amount");
            payStatus = jsonObject.optString("pay_status");
            payStatusText = jsonObject.optString("payStatusText");
            coupons = jsonObject.optString("coupons");
            redPackage = jsonObject.optString("redPackage");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
