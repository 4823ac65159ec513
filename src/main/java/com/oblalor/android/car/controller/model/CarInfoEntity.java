/*
 * Parses a user's car record from a JSON string: brand, series and colour names, plate number,
 * image paths, and the model and colour ids. Every value, including the ids and the creation time,
 * is kept as a string.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoEntity implements IParseFormJSON {
    public String id;
    public String userId;
    public String carBrandName;// 车辆品牌名称
    public String carModelName;// 车系名称
    public String carColorName;// 车身颜色名称
    public String carNumber;// 车牌号
    public String carImgUrl;// 车图片
    public String carImgWholeUrl;// 车图片全路径
    public String carModelId;// 车型id
    public String carColorId;// 车色id
    public String carCategory;// 车种类
    public String createdTime;

    @Override
    public boolean parseFromJSON(String jsonString) {
        JSONObject jo;
        try {
            jo = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed string returns false before any field is assigned, so earlier values
            // survive a failed parse.
            return false;
        }
        // optString gives an empty string for a missing key, so a partial record still returns
        // true; callers must check the fields they need.
        id = jo.optString("id");
        userId = jo.optString("user_id");
        carBrandName = jo.optString("car_brand_name");
        carModelName = jo.optString("car_model_name");
        carColorName = jo.optString("car_color_name");
        carNumber = jo.optString("car_number");
        carImgUrl = jo.optString("car_img_url");
        carImgWholeUrl = jo.optString("car_img_whole_url");
        // Model and colour are each stored twice, as an id here and as display text in the name
        // fields, and both come straight from the response.
        carModelId = jo.optString("car_model_id");
        carColorId = jo.optString("car_color_id");
        carCategory = jo.optString("car_category");
        createdTime = jo.optString("created_time");

        return true;
    }
}
