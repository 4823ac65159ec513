/*
 * Parses a list of car colours. parseFromJSONProtocol turns each element of the reply's "data"
 * array into a new CColor carrying name and car_color_id, and stores the list in cCColorData. The
 * parsing instance's own name and car_color_id are not touched, so results are read from
 * cCColorData.mDataList.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CColor extends BaseProtocol implements java.io.Serializable {

    public String name;
    public String car_color_id;

    /**
     * Filled only by parseFromJSONProtocol; stays null until a reply with a "data" array has been
     * parsed.
     */
    public SLData<CColor> cCColorData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CColor{" +
                "name='" + name + '\'' +
                ", car_color_id='" + car_color_id + '\'' +
                '}';
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean success = false;
        if (result != null) {
            try {
                JSONArray resultArray = result.optJSONArray("data");
                if (resultArray != null && resultArray.length() >= 0) {
                    cCColorData = new SLData<CColor>();
                    ArrayList<CColor> cColorArrayList = new ArrayList<CColor>();
                    // An empty array still yields an empty list and a true result. An element that
                    // is not an object makes the loop throw, and the call returns false.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject dataObject = resultArray.optJSONObject(i);
                        CColor cColor = new CColor();
                        cColor.name = dataObject.optString("name");
                        cColor.car_color_id = dataObject.optString("car_color_id");
                        cColorArrayList.add(cColor);
                    }
                    cCColorData.mDataList = cColorArrayList;
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        return success;
    }
}
