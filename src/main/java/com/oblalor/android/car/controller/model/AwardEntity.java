/*
 * Parses one prize from a JSON string into public fields and maps its virtual prize type to a
 * display label. parseFromJSON fails only when the string is not a JSON object. Any missing key
 * leaves 0 or an empty string, so a missing type or status matches none of the constants.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖的实体类
 */
public class AwardEntity implements IParseFormJSON {
    //实体奖品
    public static final int TYPE_ENTITY = 1;
    //虚拟奖品
    public static final int TYPE_VIRTUAL = 2;
    //虚拟奖品等待结果
    public static final int VIRTUAL_STATUS_WAITING = 1;
    //虚拟奖品获奖成功
    public static final int VIRTUAL_STATUS_SUCCESS = 3;
    //优惠券
    public static final int VIRTUAL_TYPE_COUPONS = 1;
    //礼品卡
    public static final int VIRTUAL_TYPE_GIFT = 2;

    //抽中礼品的编号
    public String number;
    //礼品名称
    public String name;
    //礼品图片 url
    public String imageUrl;
    //礼品类型,1-实物，2-虚拟
    public int type;
    //如果是虚拟礼品，虚拟礼品类型，1-优惠券，2-礼品卡
    public int virtualType;

    //优惠券或者礼品卡
    public String code;

    //1：等待结果
    //3：成功获奖
    public int status;

    //如果虚拟礼品，描述这段文字
    public String statusText;

    //用户任务的 puid
    public String puid;

    //提示文案
    public String tipMessage;
    //分享的文案
    public String shareMessage;

    /**
     * A malformed string throws while the JSONObject is built, before any field is assigned, so a
     * failed parse leaves every field unchanged.
     */
    @Override
    public boolean parseFromJSON(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            number = jsonObject.optString("award_number");
            name = jsonObject.optString("award_name");
            imageUrl = jsonObject.optString("image_url");
            type = jsonObject.optInt("award_type");
            virtualType = jsonObject.optInt("virtual_award_type");
            code = jsonObject.optString("award_code");
            // Compare with VIRTUAL_STATUS_WAITING or VIRTUAL_STATUS_SUCCESS; a missing key gives
            // 0, which matches neither.
            status = jsonObject.optInt("status");
            statusText = jsonObject.optString("status_text");
            puid = jsonObject.optString("user_task_puid");
            tipMessage = jsonObject.optString("tip_message");
            shareMessage = jsonObject.optString("share_message");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 奖品卡的名字
     *
     * @return
     */
    public String getCardName() {
        String cardName = "";
        // Example: virtualType 1 gives the coupon label and 2 the gift card label; 0 from a
        // missing key, or any other value, gives an empty string.
        switch (virtualType) {
            case VIRTUAL_TYPE_COUPONS:
                cardName = "优惠券";
                break;
            case VIRTUAL_TYPE_GIFT:
                cardName = "礼品卡";
                break;
            default:

                break;
        }
        return cardName;
    }

}
