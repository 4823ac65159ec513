/*
 * Reads two 0/1 flags and a version number from the data object. A flag is true only when its
 * value is exactly 1, so a missing key or any other value gives false, and a missing version gives
 * 0.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 新人任务签到提醒
 */
public class CreativeLifeNewTaskRemindProtocol extends BaseProtocol{

    public boolean isNewTask; //是否是新用户签到 0：表示普通用户 1：表示新人用户
    public boolean isNotGetAward; // 是否有至少一个任务没有领取奖励 0：表示无 1：表示有
    public int version;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if(jsonObject != null){
            isNewTask = jsonObject.optInt("isNewTask") == 1;
            isNotGetAward = jsonObject.optInt("isNotGetAward") == 1;
            version = jsonObject.optInt("version");
            return true;
        }
        return false;
    }
}
