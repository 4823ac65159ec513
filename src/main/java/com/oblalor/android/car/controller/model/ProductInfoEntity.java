/*
 * Fills product details from a JSON object string (code, image, title, description and amount),
 * returning false when the text can't be parsed.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品信息
 */
public class ProductInfoEntity implements IParseFormJSON {

    /** 产品代码 */
    public String productCode;
    /** 产品图片 */
    public String image;
    /** 产品标题 */
    public String title;
    /** 产品描述 */
    public String content;
    /** 产品金额 */
    public String payAmount;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            productCode = jsonObject.optString("productCode");
            image = jsonObject.optString("image");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            // The amount stays a string as received, so any arithmetic on it needs the caller to
            // parse it. A missing key gives an empty string.
            payAmount = jsonObject.optString("payAmount");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
