/*
 * Fills name, star level and service count from a JSON object string, returning false only when
 * the string is not valid JSON.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述：扫码获取的服务人员信息
 */
public class QRCodeEmployeeInfo implements IParseFormJSON {
    /**
     * 姓名
     */
    public String name;
    /**
     * 服务星级
     * 1,2,3,4,5
     */
    public String starLevel;
    /**
     * 服务次数
     */
    public String serviceNum;

    @Override
    public boolean parseFromJSON(String result) {
        boolean isSucess = false;
        try {
            JSONObject priceInfoObj = new JSONObject(result);
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null, and starLevel stays text such as "3".
            name = priceInfoObj.optString("name");
            starLevel = priceInfoObj.optString("starLevel");
            serviceNum = priceInfoObj.optString("serviceNum");
            isSucess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSucess;
    }
}
