/*
 * Parses a response into service-area points. The "data" object holds a "serviceArea" array of
 * comma-separated strings, and each string is turned into an SLServiceArea. The tips text and
 * version number from "data" are stored alongside the list in cSLServiceAreaLData.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我找服务员-地址解析的Bean
 *
 */
public class SLServiceArea extends BaseProtocol implements Serializable {
    public static final long serialVersionUID = -4899452726203839403L;

    public int distance;
    public double lng;
    public double lat;
    public String type;
    /**
     * Filled only on the instance that parsed the response. The point objects in its list leave it
     * null.
     */
    public SLData<SLServiceArea> cSLServiceAreaLData;

    public String streetId;
    public String streetName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;

    @Override
    public String toString() {
        return "SLServiceArea{" +
                "distance=" + distance +
                ", lng=" + lng +
                ", lat=" + lat +
                ", type=" + type +
                '}';
    }

    /**
     * Returns false when jsonObject or its "data" object is null, or when any exception occurs;
     * the catch records nothing. An empty or missing serviceArea array still succeeds, with
     * mDataList left unset.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            try {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    cSLServiceAreaLData = new SLData<>();
                    JSONArray ja = data.optJSONArray("serviceArea");
                    if(ja != null && ja.length() > 0) {
                        cSLServiceAreaLData.mDataList = parseServiceAreas(ja);
                    }
                    cSLServiceAreaLData.mPlaceData = data.optString("tips");
                    // The version number is stored in next_cursor; it is 0 when missing.
                    cSLServiceAreaLData.next_cursor = data.optInt("version");
                    result = true;
                }
            }catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Adds one element per array entry, even when an entry is malformed. A JSONException stops the
     * loop, and the elements collected so far are returned.
     */
    public ArrayList<SLServiceArea> parseServiceAreas(JSONArray jsonarray) throws Exception{
        ArrayList<SLServiceArea> arraylist = new ArrayList<SLServiceArea>();
        try {
            SLServiceArea bean = null;
            int len = jsonarray.length();
            for (int i = 0; i < len; i++) {
                bean = parseServiceArea(jsonarray.getString(i));
                arraylist.add(bean);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return arraylist;
    }

    // 格式：纬度,经度,距离,类型
    public SLServiceArea parseServiceArea(String s) {
        // "39.9,116.4,500,1" gives lat 39.9, lng 116.4, distance 500 and type "1". Fields are
        // filled in that order until one fails, so "39.9,116.4" keeps lat and lng, with distance 0
        // and type null.
        SLServiceArea bean = new SLServiceArea();
        try {
            String[] ss = s.split(",");
            bean.lat = Double.valueOf(ss[0]);
            bean.lng = Double.valueOf(ss[1]);
            bean.distance = Integer.valueOf(ss[2]);
            bean.type = ss[3];
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
