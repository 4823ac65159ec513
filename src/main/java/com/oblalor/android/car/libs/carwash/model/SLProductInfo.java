/*
 * Parses a product entry from a JSON string into six string fields. The prices stay as text:
 * totalAmount is the struck-through price and payAmount is the amount actually paid. Unlike the
 * other models here, it is not Serializable.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息
 */

public class SLProductInfo implements IParseFormJSON {
    /**
     * 商品代码
     */
    public String productCode;

    /**
     * 图片
     */
    public String image;

    /**
     * 标题
     */
    public String title;

    /**
     * 详情
     */
    public String content;

    /**
     * 划线价格
     */
    public String totalAmount;

    /**
     * 实际支付价格
     */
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
     * Each missing key becomes "" through optString. False is returned only when result is not a
     * JSON object, and then the fields keep their earlier values.
     */
    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject priceInfoObj = new JSONObject(result);
            this.productCode = priceInfoObj.optString("productCode");
            this.image = priceInfoObj.optString("image");
            this.title = priceInfoObj.optString("title");
            this.content = priceInfoObj.optString("content");
            this.totalAmount = priceInfoObj.optString("totalAmount");
            this.payAmount = priceInfoObj.optString("payAmount");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
