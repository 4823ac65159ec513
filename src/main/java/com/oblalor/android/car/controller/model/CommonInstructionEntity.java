/*
 * Holds one instruction item (title, body text and an image address) filled from a JSON object
 * string, with a toString that prints all three fields.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInstructionEntity implements IParseFormJSON {
    // 标题
    public String title;
    // 内容
    public String content;
    // 附图地址
    public String imageUrl;

    @Override
    public boolean parseFromJSON(String jsonString) {
        // A missing key leaves its field as an empty string through optString. Text that is not a
        // JSON object makes the constructor throw; the exception is printed and the method returns
        // false before any field is assigned.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            imageUrl = jsonObject.optString("image_url");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "CommonInstructionEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
