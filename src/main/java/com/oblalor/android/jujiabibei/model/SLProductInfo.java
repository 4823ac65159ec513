/*
 * Fills product display fields (code, image, title, content and two prices) from a JSON string,
 * keeping every value as text.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class SLProductInfo implements IParseFormJSON {
    // * @param productCode 产品编号
    public String productCode;

    // "image":"pic_url",   产品图片.
    public String image;

    // "title":"标题",  产品名称
    public String title;

    // * @param content 产品介绍
    public String content;

    // "totalAmount":998,   产品原价
    public String totalAmount;

    // "payAmount":98 产品售价
    public String payAmount;

    @Override
    public String toString() {
        return "SLProductInfo{" +
                "productCode='" + productCode + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                '}';
    }

    /**
     * Each key is read with optString. A number such as 998 becomes "998", a missing key becomes
     * "", and a JSON null becomes "null". Returns false only when jsonData is not a JSON object.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject priceInfoObj = null;
        try {
            priceInfoObj = new JSONObject(jsonData);
            this.productCode = priceInfoObj.optString("productCode");
            this.image = priceInfoObj.optString("image");
            this.title = priceInfoObj.optString("title");
            this.content = priceInfoObj.optString("content");
            this.totalAmount = priceInfoObj.optString("totalAmount");
            this.payAmount = priceInfoObj.optString("payAmount");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
