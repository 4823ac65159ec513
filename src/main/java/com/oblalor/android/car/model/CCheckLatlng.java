/*
 * Holds the service-area check result from the server. parseFromJSONProtocol reads the reply's
 * "data" object into three string fields and returns whether that object was present. Nothing
 * resets the fields first, so after a failed call they keep the values from the last successful
 * parse.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.io.Serializable;

import org.json.JSONObject;

public class CCheckLatlng extends BaseProtocol implements Serializable {

    public String isServiceArea;
    public String gdLatlng;
    public String bdLatlng;

    /**
     * These are ints, while isServiceArea keeps the raw string from the reply.
     */
    public static final int AREA_IN = 1;
    public static final int AREA_NOT_IN = 0;

    @Override
    public String toString() {
        return "CCheckLatlng{" +
                "isServiceArea='" + isServiceArea + '\'' +
                ", gdLatlng='" + gdLatlng + '\'' +
                ", bdLatlng='" + bdLatlng + '\'' +
                '}';
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean success = false;
        if (result != null) {
            JSONObject jo = result.optJSONObject("data");
            if (jo != null) {
                try {
                    isServiceArea = jo.optString("isServiceArea");
                    gdLatlng = jo.optString("gdLatlng");
                    bdLatlng = jo.optString("bdLatlng");
                    success = true;
                } catch (Exception e) {
                }
            }
        }
        return success;
    }
}
