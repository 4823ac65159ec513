/*
 * Holds a user's profile, which BaseProtocol's parseFromJSONProtocol hook fills from a server
 * response. A "data" object fills the profile fields. Any other "data" value is read as a boolean
 * into isSaveInfor instead. The object is Serializable and keeps an SLData wrapper that points
 * back at itself.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息类
 */
public class CMyself extends BaseProtocol implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -13353423107527532L;

    /**
     * Created on each successful profile parse, with mData pointing at this same object, so reads
     * through it see later changes to these fields.
     */
    public SLData<CMyself> cMyselfSLData;

    /**
     * id
     */
    public String id;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 客户id
     */
    public String customerId;

    /**
     * 业务类型
     */
    public int businessType;

    /**
     * 所属城市id
     */
    public String cityId;

    /**
     * 用户名
     */
    public String name;

    /**
     * 用户性别
     */
    public int sex;

    /**
     * 用户手机号
     */
    public String phone;

    /**
     * 用户头像
     */
    public String logoPhoto;

    /**
     * 注册时间
     */
    public String createdTime;

    /**
     * 最后修改时间
     */
    public String lastModifyTime;

    /**
     * 注册来源
     */
    public int sourceType;

    /**
     * APP版本
     */
    public String sourceVersion;

    /**
     * 来源描述
     */
    public String sourceDesc;

    /**
     * 用户IMEI号
     */
    public String sourceImei;

    public String agency;
    /**
     * Read from listing_status and 0 when that key is absent.
     */
    public int listingStatus;
    /**
     * Set only on the boolean path, where it holds a Boolean; the profile path leaves it
     * unchanged.
     */
    public Object isSaveInfor;

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        // A null response is rejected with false before any field changes.
        if (result == null)
            return false;
        try {
            JSONObject aub = result.optJSONObject("data");
            // When data is not an object, optBoolean gives its boolean value, or false when it is
            // absent or not convertible. This path therefore stores a Boolean and returns true.
            if (aub == null) {
                Boolean temp = result.optBoolean("data");
                if (temp == null) {
                    return false;
                } else {
                    isSaveInfor = temp;
                    return true;
                }
            }
            // A missing key gives "" for string fields and 0 for int fields.
            id = aub.optString("id");
            userId = aub.optString("user_id");
            customerId = aub.optString("customer_id");
            businessType = aub.optInt("business_type");
            cityId = aub.optString("city_id");
            name = aub.optString("name");
            sex = aub.optInt("sex");
            phone = aub.optString("phone");
            logoPhoto = aub.optString("logo_photo");
            createdTime = aub.optString("created_time");
            lastModifyTime = aub.optString("last_modify_time");
            sourceType = aub.optInt("source_type");
            sourceVersion = aub.optString("source_version");
            sourceDesc = aub.optString("source_desc");
            sourceImei = aub.optString("source_imei");
            agency = aub.optString("agency");
            listingStatus = aub.optInt("listing_status");
            cMyselfSLData = new SLData<CMyself>();

            cMyselfSLData.mData = this;

            return true;
        } catch (Exception e) {
            // Any exception returns false. Fields assigned before the exception keep their new
            // values.
            return false;
        }
    }

}
