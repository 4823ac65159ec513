/*
 * Describes a saved car plate with its brand, model, colour and image, tagged by carType as the
 * user's own car or a previously registered plate. Two instances are equal when car_number,
 * car_model_id and car_color_id all match, and both equals and hashCode use only those three
 * fields. Collections therefore treat entries that differ only in id, user, names or time as
 * duplicates. parseFromJSONProtocol only checks that the reply carries a "data" value.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车牌信息实体类
 *
 */
public class CommonlyUsedCarPlate
        extends BaseProtocol
        implements java.io.Serializable {

    private static final long serialVersionUID = -6084932630827157469L;
    public String id;
    public String user_id;
    public String car_brand_name;
    public String car_model_name;
    public String car_color_name;
    public String car_number;
    public String car_img_url;
    public String car_img_whole_url;
    public String car_model_id;
    public String car_color_id;
    public String car_category;
    public String created_time;

    /**
     * Not part of equals or hashCode, so the same car in both groups compares equal.
     */
    public int carType = 0; //将车辆作分类：0 我的车库 1 注册过的车牌

    public static final int CAR_MINE = 0;
    public static final int CAR_HISTORY = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommonlyUsedCarPlate carPlate = (CommonlyUsedCarPlate) o;

        // Each field test treats two nulls as equal, and null against a value as different.
        if (car_color_id != null ? !car_color_id.equals(carPlate.car_color_id) : carPlate.car_color_id != null)
            return false;
        if (car_model_id != null ? !car_model_id.equals(carPlate.car_model_id) : carPlate.car_model_id != null)
            return false;
        if (car_number != null ? !car_number.equals(carPlate.car_number) : carPlate.car_number != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual 31 multiplier, so equal plates
        // get equal hashes. A change to either method needs the same change in the other.
        int result = car_number != null ? car_number.hashCode() : 0;
        result = 31 * result + (car_model_id != null ? car_model_id.hashCode() : 0);
        result = 31 * result + (car_color_id != null ? car_color_id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommonlyUsedCarPlate [id=" + id + ", user_id=" + user_id
                + ", car_brand_name=" + car_brand_name + ", car_model_name="
                + car_model_name + ", car_color_name=" + car_color_name
                + ", car_number=" + car_number + ", car_img_url="
                + car_img_url + ", car_model_id=" + car_model_id
                + ", car_color_id=" + car_color_id + ", car_category="
                + car_category + ", created_time=" + created_time + "]";
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean success = false;
        if (result != null) {
            try {
                JSONObject jsonObject = result.optJSONObject("data");
                // Success needs "data" to be a JSON object or a JSON array; none of the fields are
                // read from it here.
                if (jsonObject == null) {
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        success = true;
                    }
                } else {
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        return success;
    }
}
