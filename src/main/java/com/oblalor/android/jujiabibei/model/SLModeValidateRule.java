/*
 * Validation settings for one form field, parsed from JSON: rule name, rule text, error message,
 * decimal precision and whether input is required. SLMode copies required from it.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLModeValidateRule implements Serializable, IParseFormJSON
{
    public static final long serialVersionUID = -4899452726203839404L;
    public String name;
    public String rule;
    public String errMsg;
    public String accurate;//精确小数点
    public boolean required;

    @Override
    public String toString() {
        return "SLModeValidateRule{" +
                "name='" + name + '\'' +
                ", rule='" + rule + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", accurate='" + accurate + '\'' +
                ", required=" + required +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result)
    {
        try {
            JSONObject jsonObject = new JSONObject(result);
            name = jsonObject.optString("name");
            rule = jsonObject.optString("rule");
            errMsg = jsonObject.optString("errMsg");
            // accurate is assigned only when the key exists, so on a new object it stays null
            // instead of becoming an empty string.
            if(jsonObject.has("accurate")){
                accurate = jsonObject.optString("accurate");
            }
            // A missing value reads as false.
            required = jsonObject.optBoolean("required");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
