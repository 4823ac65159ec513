/*
 * Describes one promotion offer, filled in one of two ways. parseFromJSON reads thirteen keys from
 * a raw JSON string, or the copy constructor takes eleven of the same values from a
 * CooperateEntity. Every value is a string, including amounts, counts, flags and times, so any
 * arithmetic or comparison is left to the caller. Getters and setters cover only some fields; the
 * rest are used through the public fields.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.controller.model.CooperateEntity;
import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CSalesPromotion implements IParseFormJSON, java.io.Serializable {

    public String id;

    public String productCode;

    public String image;

    public String title;

    public String content;

    public String totalAmount;

    public String payAmount;

    public String remainNum;

    public String isStarted;

    public String startTime;

    public String endTime;

    /**
     * Set only by parseFromJSON; the CooperateEntity constructor leaves it null.
     */
    public String diffTime;

    /**
     * Also set only by parseFromJSON, and not printed by toString.
     */
    public String icon;

    /**
     * Leaves every field null until parseFromJSON or the setters fill it.
     */
    public CSalesPromotion() {
        super();
    }


    /**
     * Copies field by field, so both objects refer to the same String values. diffTime and icon
     * are not taken over and remain null. A null argument throws NullPointerException on the first
     * read.
     */
    public CSalesPromotion(CooperateEntity cCooperateEntity) {
        this.id = cCooperateEntity.id;
        this.productCode = cCooperateEntity.productCode;
        this.image = cCooperateEntity.image;
        this.title = cCooperateEntity.title;
        this.content = cCooperateEntity.content;
        this.totalAmount = cCooperateEntity.totalAmount;
        this.payAmount = cCooperateEntity.payAmount;
        this.remainNum = cCooperateEntity.remainNum;
        this.isStarted = cCooperateEntity.isStarted;
        this.startTime = cCooperateEntity.startTime;
        this.endTime = cCooperateEntity.endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    @Override
    public String toString() {
        return "CSalesPromotion{" +
                "id='" + id + '\'' +
                ", productCode='" + productCode + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                ", remainNum='" + remainNum + '\'' +
                ", isStarted='" + isStarted + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", diffTime='" + diffTime + '\'' +
                '}';
    }

    /**
     * Returns false only when the string is not valid JSON, after printing the stack trace; values
     * from an earlier parse are then kept. A missing key becomes an empty string, not null, so a
     * test for absence must check for empty text.
     */
    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            id = jsonObject.optString("id");
            productCode = jsonObject.optString("productCode");
            image = jsonObject.optString("image");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            totalAmount = jsonObject.optString("totalAmount");
            payAmount = jsonObject.optString("payAmount");
            remainNum = jsonObject.optString("remainNum");
            isStarted = jsonObject.optString("isStarted");
            startTime = jsonObject.optString("startTime");
            endTime = jsonObject.optString("endTime");
            diffTime = jsonObject.optString("diffTime");
            icon = jsonObject.optString("icon");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
