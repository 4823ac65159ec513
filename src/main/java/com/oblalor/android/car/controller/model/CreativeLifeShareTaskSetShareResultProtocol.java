/*
 * Reads the share task result from data. shareResult is true only when result equals 1, so 0, a
 * missing key or a non-numeric value give false. A missing data object returns false.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 获取分享结果
 */
public class CreativeLifeShareTaskSetShareResultProtocol extends BaseProtocol{

    /**
     * 任务是否成功
     */
    public boolean shareResult;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if(jsonObject != null){
            shareResult = jsonObject.optInt("result") == 1;
            return true;
        }
        return false;
    }
}
