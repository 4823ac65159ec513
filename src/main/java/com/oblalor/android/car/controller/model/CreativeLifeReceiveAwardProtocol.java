/*
 * Reads the result of claiming an award, which doubles as check-in, from the data object. It fills
 * the user task id, award type, award code, share text and success tip.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 领取奖励 即 签到
 */
public class CreativeLifeReceiveAwardProtocol extends BaseProtocol{

    /**
     * 实物奖励
     */
    public static final int AWARD_TYPE_ENTITY = 1;
    /**
     * 虚拟奖励
     */
    public static final int AWARD_TYPE_VIRTUAL = 2;

    /**
     * 奖品类型
     */
    public int awardType;
    /**
     * 奖励code
     */
    public String awardCode;
    /**
     * 用户任务puid
     */
    public int userTaskPuid;
    /**
     * 签到成功分享内容
     */
    public String shareContent;
    /**
     * 领奖成功 签到成功提示
     */
    public String succTips;

    /**
     * Returns false and leaves the fields unchanged when data is absent. Missing numbers become 0
     * and missing texts become empty strings, so an awardType of 0 matches neither
     * AWARD_TYPE_ENTITY nor AWARD_TYPE_VIRTUAL.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if(jsonObject != null){
            this.userTaskPuid = jsonObject.optInt("userTaskPuid");
            this.awardType = jsonObject.optInt("awardType");
            this.awardCode = jsonObject.optString("awardCode");
            this.shareContent = jsonObject.optString("shareContent");
            this.succTips = jsonObject.optString("succTips");
            return true;
        }
        return false;
    }
}
