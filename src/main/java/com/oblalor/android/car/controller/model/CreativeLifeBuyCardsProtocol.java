/*
 * Reads the result of buying cards from the "data" object: an order id, a pay URL, the amount, the
 * consumption counts and several popup texts, all as strings.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeBuyCardsProtocol extends BaseProtocol {

    public String orderId;

    public String payUrl;
    /**
     * 支付的费用
     */
    public String totalAmount;

    /**
     * 消费次数
     */
    public String consumeNumber;

    /**
     * 赠送的消费次数
     */
    public String presentConsumeNumber;

    public String expiresTime;

    /**
     * Three popup texts are copied as-is from the keys popText, timePopText and popLastText.
     */
    public String popText;
    public String timePopText;
    public String popLastText;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        // Without a "data" object nothing is assigned and the result is false. Otherwise each
        // missing key becomes an empty string and the result is true.
        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null) {
            orderId = object.optString("orderId");
            payUrl = object.optString("payUrl");
            totalAmount = object.optString("totalAmount");

            popText = object.optString("popText");
            consumeNumber = object.optString("consumeNumber");
            presentConsumeNumber = object.optString("presentConsumeNumber");
            expiresTime = object.optString("expiresTime");

            timePopText = object.optString("timePopText");
            popLastText = object.optString("popLastText");
            return true;
        }
        return false;
    }
}
