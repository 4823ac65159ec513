/*
 * Reads the recharge outcome and message from the data object. optBoolean accepts JSON true or the
 * string "true" in any case, and gives false for anything else, including a missing key or the
 * number 1.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 虚拟奖励充值
 */
public class CreativeLifeVirtualAwardRechargeProtocol extends BaseProtocol{

    /**
     * 充值结果
     */
    public boolean rechargeResult;
    /**
     * 提示信息
     */
    public String resultMsg;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if(jsonObject != null){
            rechargeResult = jsonObject.optBoolean("result");
            resultMsg = jsonObject.optString("resultMsg");
            return true;
        }
        return false;
    }
}
