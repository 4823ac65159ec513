/*
 * Reads the account balance, red packet, coupon and consume card values from the "data" object of
 * a response, keeping all of them as strings.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 获取帐户余额的协议
 */
public class UserAccountProtocol extends BaseProtocol {
    /** 账户余额 */
    public String balance;
    /** 红包 */
    public String redPacket;
    /** 优惠券 */
    public String coupon;
    /** 消费卡 */
    public String consumeCard;

    /**
     * 处理数据
     *
     * @param jsonObject
     *            需要处理的数据
     * @return true 处理正常
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        // 获取data的值
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        // Without a "data" object no field changes, yet true is still returned, so success doesn't
        // mean the fields were filled. Values are not converted to numbers here.
        if (jsonObjectData != null) {
            balance = jsonObjectData.optString("balance");
            redPacket = jsonObjectData.optString("redPacket");
            coupon = jsonObjectData.optString("coupon");
            consumeCard = jsonObjectData.optString("consumeCard");
        }
        return true;
    }

}
