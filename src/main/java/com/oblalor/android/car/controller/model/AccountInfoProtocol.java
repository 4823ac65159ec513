/*
 * Parses an account response whose data member is either an account object or a bare boolean. An
 * object fills the account fields from snake_case keys. Anything else stores data read as a
 * boolean in isSaveInfor. The result is true once either branch finishes, and false for a null
 * input or when an exception stops parsing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountInfoProtocol extends BaseProtocol implements Serializable {

    private static final long serialVersionUID = -13353423107527532L;

    public String id;
    public String userId;
    public String customerId;
    public int businessType;
    public String cityId;
    public String name;
    public int sex;
    public String phone;
    public String logoPhoto;
    public String createdTime;
    public String lastModifyTime;
    public int sourceType;
    public String sourceVersion;
    public String sourceDesc;
    public String sourceImei;
    public String agency;
    public int listingStatus;//挂牌状态

    /**
     * Only ever assigned a Boolean here; it is left untouched when data is an account object.
     */
    public Object isSaveInfor;//判断账户是否保存信息
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        boolean result = false;
        try {
            if(jsonObject!=null){
                JSONObject json = jsonObject.optJSONObject("data");
                if(json==null){
                    // optBoolean gives false when data is missing or can't be read as a boolean,
                    // so an absent data member still returns true with isSaveInfor false.
                    Boolean b = jsonObject.optBoolean("data");
                    if(b!=null){
                        isSaveInfor = b;
                        result=true;
                    }
                }else{
                    id = json.optString("id");
                    userId = json.optString("user_id");
                    customerId = json.optString("customer_id");
                    // Missing numeric keys read as 0 and missing string keys as empty strings, so
                    // a partial account object still parses as a success.
                    businessType = json.optInt("business_type");
                    cityId = json.optString("city_id");
                    name = json.optString("name");
                    sex = json.optInt("sex");
                    phone = json.optString("phone");
                    logoPhoto = json.optString("logo_photo");
                    createdTime = json.optString("created_time");
                    lastModifyTime = json.optString("last_modify_time");
                    sourceType = json.optInt("source_type");
                    sourceVersion = json.optString("source_version");
                    sourceDesc = json.optString("source_desc");
                    sourceImei = json.optString("source_imei");
                    agency = json.optString("agency");
                    listingStatus = json.optInt("listing_status");
                    result = true;
                }
            }
        } catch (Exception e) {
            // Nothing to do
        }
        // Fields assigned before an exception keep their new values even though false is returned.
        return result;
    }


}
