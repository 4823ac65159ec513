/*
 * Describes one form field parsed from JSON: name, title, control and data type, hint, default
 * value and flags. Its optional extra object can add a validation rule, which also sets required;
 * a list of reference options parsed into SLModeReferData; and a default map point stored as
 * alat/alng with a mapType. hasPoint reports whether that point was fully set.
 */
package com.oblalor.android.jujiabibei.model;

import android.text.TextUtils;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLMode implements IParseFormJSON, Serializable
{

    public static final long serialVersionUID = -4899452726203839406L;
    public String mode;
    public String fieldName;
    public String title;
    public String controlType;
    public String dataType;
    public boolean required;
    public String txtHint;//类型提示
    public String defaultValue;
    public String tipText;//输入框默认提示
    public String alat;//地图地址时，lat
    public String alng;//地图地址时，lng
    public int mapType = -1;//地图选择类型，-1表示默认值
    public boolean enable;
    public boolean selected;
    public SLModeValidateRule mValidateRule;
    public ArrayList<SLModeReferData> mReferDataList;

    /**
     * True only when both coordinate strings are non-empty and mapType is not -1; a point parsed
     * without a mapType key still reports false.
     */
    public boolean hasPoint() {
        return !TextUtils.isEmpty(alat) && !TextUtils.isEmpty(alng) && mapType != -1;
    }

    @Override
    public String toString() {
        return "SLMode{" +
                "mode='" + mode + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", title='" + title + '\'' +
                ", controlType='" + controlType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", required='" + required + '\'' +
                ", txtHint='" + txtHint + '\'' +
                ", mValidateRule=" + mValidateRule +
                ", mReferDataList=" + mReferDataList +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            mode = jsonObject.optString("mode");
            fieldName = jsonObject.optString("fieldName");
            title = jsonObject.optString("title");
            controlType = jsonObject.optString("controlType");
            dataType = jsonObject.optString("dataType");
            // The JSON key placeHolder feeds txtHint and default_value feeds defaultValue; missing
            // string keys become empty strings.
            txtHint = jsonObject.optString("placeHolder");
            enable = jsonObject.optBoolean("enable");
            defaultValue = jsonObject.optString("default_value");
            tipText = jsonObject.optString("tipText");
            selected = jsonObject.optBoolean("selected");
            if(jsonObject.optJSONObject("extra")!=null){
                JSONObject extra = jsonObject.optJSONObject("extra");
                SLModeValidateRule validateRule = new SLModeValidateRule();
                if(extra.optJSONObject("validateRule")!=null){
                    JSONObject object = extra.optJSONObject("validateRule");
                    validateRule.parseFromJSON(object.toString());
                    mValidateRule = validateRule;
                    // required comes only from the validate rule; without extra.validateRule it
                    // keeps its prior value, which is false on a new object.
                    required = mValidateRule.required;
                }
                if(extra.has("referData")){
                    // getJSONArray throws when referData exists but is not an array; the catch
                    // then makes the whole parse return false, and the fields read so far are
                    // kept.
                    JSONArray jsonarray = extra.getJSONArray("referData");
                    mReferDataList = new ArrayList<SLModeReferData>();
                    for (int i = 0, len = jsonarray.length(); i < len; i++) {
                        JSONObject object = jsonarray.getJSONObject(i);
                        SLModeReferData bean = new SLModeReferData();
                        bean.parseFromJSON(object.toString());
                        mReferDataList.add(bean);
                    }
                }
                if(extra.optJSONObject("defaultData")!=null){//默认坐标 "lat,lng"
                    JSONObject defaultData = extra.optJSONObject("defaultData");
                    String point = defaultData.optString("latlng");
                    if(point!=null){
                        // Example: "31.2,121.5" passes both checks and gives alat "31.2" and alng
                        // "121.5". ",121.5" fails indexOf > 0, "1,2,3" splits into three parts,
                        // and "31.2," splits into one part because split drops trailing empty
                        // strings. A rejected point leaves alat, alng and mapType unchanged.
                        if(point.indexOf(",")>0){
                            if(point.split(",").length==2){
                                alat = point.split(",")[0];
                                alng = point.split(",")[1];
                                mapType = defaultData.optInt("mapType", -1);
                            }
                        }

                    }
                }
            }
            return true;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
