/*
 * Parses one payment or top-up option from a JSON string: its puid, title, subtitle and
 * description. Missing keys become empty strings, and only a string that is not a JSON object
 * makes it return false, with no field changed.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录充值，支付方式
 */
public class BalanceTypeEntity implements IParseFormJSON {
    //去支付的puid
    public String puid;
    //哪种支付方式
    public String title;
    //支付方式注解
    public String subTitle;
    //描述
    public String description;

    @Override
    public boolean parseFromJSON(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            puid = jsonObject.optString("puid");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            // The description is read from the key desciption, spelled exactly that way.
            description = jsonObject.optString("desciption");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
