/*
 * Holds one home-page entry, an id and a url, parsed from a raw JSON string by parseFromJSON.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据解析
 */
public class CIndex implements IParseFormJSON, java.io.Serializable {

    public static final long serialVersionUID = -8476695525601346200L;
    public String url;

    public String id;

    @Override
    public String toString() {
        return "CIndex{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Returns false only when the string is not valid JSON. Missing keys leave the fields as empty
     * strings and still return true.
     */
    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            url = jsonObject.optString("url");
            id = jsonObject.optString("id");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
