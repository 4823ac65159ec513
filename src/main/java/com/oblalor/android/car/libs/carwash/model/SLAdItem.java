/*
 * Serializable ad entry populated from a JSON object string. Every field is read with opt
 * accessors, so missing keys give "" or 0 instead of failing, and only invalid JSON returns false.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLAdItem implements Serializable,IParseFormJSON {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    public static final long serialVersionUID = -4899452726203839417L;
    public String id;
    public String image;
    public String title;

    public String image_url;
    public String image_title;
    public String sequence;
    public String source_desc;
    public String position;
    public String url;
    public String created_time;
    public String update_time;
    public String firstCategoryId; // 一级品类
    public String secondCategoryId;
    public String employeePuid;
    public int commonObject;
    public int isVertical;
    public int type;

    public boolean parseFromJSON(String result) {
        boolean isSucess = false;
        try {
            JSONObject jo = new JSONObject(result);
            id = jo.optString("id");
            image = jo.optString("image");
            title = jo.optString("title");
            // optInt gives 0 when the key is missing or not numeric, and turns a string such as
            // "2" into 2.
            type = jo.optInt("type");
            firstCategoryId = jo.optString("firstCategoryId");
            secondCategoryId = jo.optString("secondCategoryId");
            employeePuid = jo.optString("employeePuid");
            commonObject = jo.optInt("commonObject");
            url = jo.optString("url");
            // navTitle, when present, replaces the title read above. This check must stay after
            // the title read, or the plain title would overwrite it.
            if (jo.has("navTitle")) {
                title = jo.optString("navTitle");
            }

            isVertical = jo.optInt("isVertical");
            image_url = jo.optString("image_url");
            image_title = jo.optString("image_title");
            sequence = jo.optString("sequence");
            source_desc = jo.optString("source_desc");
            update_time = jo.optString("update_time");
            created_time = jo.optString("created_time");
            position = jo.optString("position");
            isSucess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSucess;
    }
}
