/*
 * Parses one comment level option: the field name to submit, its button text and its star count.
 * Only a string that is not a JSON object returns false, leaving the fields unchanged.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价级别实体
 */
public class CommentLevelEntity implements IParseFormJSON {

    //提交的字段名tag
    public String field;
    //按钮文字
    public String text;
    //对应的星级
    public int starNum;

    @Override
    public boolean parseFromJSON(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            text = jsonObject.optString("text");
            field = jsonObject.optString("field");
            // A missing or non-numeric star_num reads as 0.
            starNum = jsonObject.optInt("star_num");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
