/*
 * Serializable extra payload attached to a notice, parsed from a JSON object string into ids,
 * names, a url and an int. The ACTION_ constants are string codes for destinations. parseFromJSON
 * reads every field with opt accessors, so missing keys become empty strings or 0, and only
 * invalid JSON returns false.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送额外信息，不同的推送跳转不同的路由
 * 
 */
public class SLNoticeExt implements Serializable, IParseFormJSON {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    public static final long serialVersionUID = -4899452726203839521L;

    /**
     * The codes are strings, so compare them with equals(), not ==. They are not contiguous: the
     * values used are 1 to 5, 10 to 13, 20, 30, 40, 51 and 52.
     */
    public static final String ACTION_BOOKING = "30";// 下单
    public static final String ACTION_WAP = "40";// wap
    public static final String ACTION_DIAL = "20";// 电话

    public static final String ACTION_TASK = "51"; // 任务
    public static final String ACTION_COOPERATE = "52";// 合作
    public static final String ACTION_EMPLOYEE_LIST = "2";// 技师列表
    public static final String ACTION_EMPLOYEE_DETAIL = "3";// 技师详情

    public static final String ACTION_HOME = "1";// 首页
    // 车品
    public static final String ACTION_VERTICAL_HOME = "4";// 车品首页
    public static final String ACTION_VERTICAL_LIST = "5";// 车品列表
    public static final String ACTION_VERTICAL_PUBLISH = "13";// 车品发布

    public static final String ACTION_HOME_PUBLISH = "10";// 首页发布
    public static final String ACTION_PUBLISH_SUB_CATEGORY = "11";// 发布子分类
    public static final String ACTION_PUBLISH = "12";// 发布

    public String aid;
    public String title;
    public String firstCategoryId; // 一级品类
    public String firstCategoryName;
    public String secondCategoryId; // 二级品类
    public String secondCategoryName;
    public String employeeId; // 技师ID
    public String employeePuid; // 技师PUID

    public String url; // 用来router
    /**
     * optInt turns a numeric string such as "2" into 2, and a missing or non-numeric value into 0.
     */
    public int commonObject;

    /**
     * Fields stay null or 0 until parseFromJSON runs.
     */
    public SLNoticeExt() {
    }

    @Override
    public String toString() {
        return "SLNoticeExt{" +
                "aid='" + aid + '\'' +
                ", title='" + title + '\'' +
                ", firstCategoryId='" + firstCategoryId + '\'' +
                ", firstCategoryName='" + firstCategoryName + '\'' +
                ", secondCategoryId='" + secondCategoryId + '\'' +
                ", secondCategoryName='" + secondCategoryName + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", employeePuid='" + employeePuid + '\'' +
                ", url='" + url + '\'' +
                ", commonObject=" + commonObject +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        boolean isSucess = false;
        try {
            // Invalid JSON throws here before any field is assigned, so the object keeps its
            // previous values and the method returns false.
            JSONObject jo = new JSONObject(result);
            aid = jo.optString("aid");
            title = jo.optString("title");
            firstCategoryId = jo.optString("firstCategoryId");
            firstCategoryName = jo.optString("firstCategoryName");
            secondCategoryId = jo.optString("secondCategoryId");
            secondCategoryName = jo.optString("secondCategoryName");
            employeeId = jo.optString("employeeId");
            employeePuid = jo.optString("employeePuid");
            url = jo.optString("url");
            commonObject = jo.optInt("commonObject");

            isSucess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSucess;
    }
}
