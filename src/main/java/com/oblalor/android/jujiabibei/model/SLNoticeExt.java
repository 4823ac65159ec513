/*
 * Extra data attached to a message: a message id, a title, first and second category ids and
 * names, employee ids, a URL and a commonObject integer, all filled by parseFromJSON from a JSON
 * string. The class also defines string action codes, ranging from home and list actions through
 * publish, dial, booking, WAP, task and cooperate.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLNoticeExt implements Serializable, IParseFormJSON {

    public static final long serialVersionUID = -4899452726203839521L;
    public String aid;//消息id
    public int commonObject;// 公共字段值
    public String title;
    public String firstCategoryId;
    public String firstCategoryName;
    public String secondCategoryId;
    public String secondCategoryName;
    public String employeeId;
    public String employeePuid;
    public String url;//网址

    /**
     * Action codes are strings, not ints, so compare them with equals; values jump between groups
     * (1-5, 10-13, 20, 30, 40, 51-52) rather than running in sequence.
     */
    public static final String ACTION_HOME = "1";
    public static final String ACTION_EMPLOYEE_LIST = "2";
    public static final String ACTION_EMPLOYEE_DETAIL = "3";
    public static final String ACTION_VERTICAL_HOME = "4";
    public static final String ACTION_VERTICAL_LIST = "5";
    public static final String ACTION_HOME_PUBLISH = "10";
    public static final String ACTION_PUBLISH_SUB_CATEGORY = "11";
    public static final String ACTION_PUBLISH = "12";
    public static final String ACTION_VERTICAL_PUBLISH = "13";
    public static final String ACTION_DIAL = "20";
    public static final String ACTION_BOOKING = "30";
    public static final String ACTION_WAP = "40";
    public static final String ACTION_TASK = "51";
    public static final String ACTION_COOPERATE = "52";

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
        try {
            // Parsing fails only when the input is not a JSON object. Missing string keys become
            // empty strings and a missing commonObject becomes 0, so parsing "{}" returns true
            // with no field null.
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
            // commonObject is read as an int, so a non-numeric value yields 0.
            commonObject = jo.optInt("commonObject");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
