/*
 * Reads a service employee's id, position string and refresh interval from the response's "data"
 * object.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 服务人员的位置及刷新间隔
 */
public class CreativeLifeGetEmployeeLatlngProtocol extends BaseProtocol {

    public String employeeId;

    public int intervalTime;

    public String employeeLatlng;

    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        // A missing "data" object makes the first optString call throw a NullPointerException,
        // which the catch turns into a false result.
        try {
            JSONObject data = json.optJSONObject("data");
            employeeId = data.optString("employee_puid");
            intervalTime = data.optInt("interval_time");
            employeeLatlng = data.optString("employee_latlng");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
