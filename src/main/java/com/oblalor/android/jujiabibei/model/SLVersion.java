/*
 * Reads a data-version record (data type, version and update flag) from a JSON string, keeping
 * each value as text.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLVersion implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4999452726203839410L;
    /**
     * Type codes kept in text form, matching dataType, which is stored as a string.
     */
    public static String DATA_TYPE_CATEGORY = "1";
    public static String DATA_TYPE_EMPLOYEE = "2";
    public static String DATA_TYPE_COMPANY = "3";

    //数据的类型
    public String dataType;
    //更新版本号
    public String version;
    //是否有更新
    public String isUpdate;

    @Override
    public String toString() {
        return "SLVersion{" +
                "dataType='" + dataType + '\'' +
                ", version='" + version + '\'' +
                ", isUpdate=" + isUpdate +
                '}';
    }

    /**
     * Missing keys become "". Returns false only when jsonData is not a JSON object.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jo;
        try {
            jo = new JSONObject(jsonData);
            this.dataType = jo.optString("dataType");
            this.isUpdate = jo.optString("isUpdate");
            this.version = jo.optString("version");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
