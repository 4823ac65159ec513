/*
 * Holds an address with coordinates for up to three map coordinate systems. As a protocol parser
 * it turns a server "data" array into a list of such places inside cSLPlaceSLData; when "data" is
 * not an array, its text goes to data_id instead. setLocation chooses which coordinate pair to
 * fill from the map type. The copy constructor duplicates a place's address, coordinate and time
 * fields.
 */
package com.oblalor.android.jujiabibei.model;

import android.text.TextUtils;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLPlace extends BaseProtocol implements java.io.Serializable {

    private static final long serialVersionUID = 477142283779516491L;

    /**
     *  地址id
     */
    public String uId;

    /**
     *  地址备注
     */
    public String addressRemark;

    /**
     *  地址
     */
    public String address;

    /**
     *  纬度
     */
    public String lat;

    /**
     *  经度
     */
    public String lng;

    /**
     *  地址类型
     */
    public String addressType;

    /**
     *  地址名称
     */
    public String addressName;

    /**
     *  用户id
     */
    public String user_id;

    /**
     *  记录id
     */
    public String id;

    /**
     *  创建时间
     */
    public String create_time;

    /**
     *  修改时间
     */
    public String modify_time;

    /**
     *  地图类型
     */
    public int mapType = 1;

    /**
     * Coordinate pair for MAP_GAODE, filled by setLocation.
     */
    public String alat;
    public String alng;

    /**
     * Coordinate pair for map type 3, filled by setLocation.
     */
    public String aalat;
    public String aalng;
    /**
     * Result of parseFromJSONProtocol. A fresh SLData is assigned each time an array is parsed.
     */
    public SLData<SLPlace> cSLPlaceSLData;

    /**
     * Holds the text of "data" when it is not an array.
     */
    public Object data_id;

    public static final int MAP_BAIDU = 1;
    public static final int MAP_GAODE = 2;

    public String tag;

    public SLPlace() {
        super();
    }

    /**
     * Copies the address, coordinate, time and mapType fields. cSLPlaceSLData, data_id and tag are
     * left at their defaults.
     */
    public SLPlace(SLPlace slPlace) {
        super();
        this.uId = slPlace.uId;
        this.addressRemark = slPlace.addressRemark;
        this.address = slPlace.address;
        this.lat = slPlace.lat;
        this.lng = slPlace.lng;
        this.addressType = slPlace.addressType;
        this.addressName = slPlace.addressName;
        this.user_id = slPlace.user_id;
        this.id = slPlace.id;
        this.create_time = slPlace.create_time;
        this.modify_time = slPlace.modify_time;

        this.mapType = slPlace.mapType;
        this.alat = slPlace.alat;
        this.alng = slPlace.alng;
        this.aalat = slPlace.aalat;
        this.aalng = slPlace.aalng;
    }

    /**
     * mapType stays at its default of 1 (MAP_BAIDU), so lat and lng are taken as that system's
     * pair.
     */
    public SLPlace(String uid,String addressName,String lat,String lng,String address) {
        this.uId = uid;
        this.addressName = addressName;
        this.lat = lat;
        this.lng = lng;
        this.address =address;
    }

    /**
     * mapType is stored for any value, but coordinates are written only for 1, 2 or 3. For
     * example, setLocation("31.2", "121.5", 2) fills alat and alng and leaves lat and lng
     * untouched, while a mapType of 4 changes only mapType.
     */
    public void setLocation(String alat , String alng , int mapType) {
        this.mapType = mapType;
        switch(mapType) {
            case MAP_BAIDU:
                this.lat = alat;
                this.lng = alng;
                break;
            case MAP_GAODE:
                this.alat = alat;
                this.alng = alng;
                break;
            case 3:
                this.aalat = alat;
                this.aalng = alng;
                break;
        }
    }

    @Override
    public String toString() {
        return "SLPlace{" +
                "uId='" + uId + '\'' +
                ", addressRemark='" + addressRemark + '\'' +
                ", address='" + address + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", addressType='" + addressType + '\'' +
                ", addressName='" + addressName + '\'' +
                ", user_id='" + user_id + '\'' +
                ", id='" + id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", modify_time='" + modify_time + '\'' +
                ", mapType=" + mapType +
                ", alat='" + alat + '\'' +
                ", alng='" + alng + '\'' +
                ", aalat='" + aalat + '\'' +
                ", aalng='" + aalng + '\'' +
                '}';
    }

    /**
     * A null result gives false. Any exception inside, such as an array element that is not an
     * object, also ends in false, though cSLPlaceSLData may already hold a new SLData with no
     * list.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean isSuccess = false;
        if (result != null) {
            try {
                JSONArray resultArray = result.optJSONArray("data");

                if (resultArray != null && resultArray.length() >= 0) {
                    cSLPlaceSLData = new SLData<>();
                    SLPlace sSlPlace;

                    ArrayList<SLPlace> list = new ArrayList<SLPlace>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        // Items are new SLPlace objects with mapType 1. Only id, user_id,
                        // addressType, address, addressRemark, addressName, the two times and
                        // lat/lng are set.
                        sSlPlace = new SLPlace();
                        JSONObject jsonItem = resultArray.optJSONObject(i);
                        sSlPlace.id = jsonItem.optString("id");
                        sSlPlace.user_id = jsonItem.optString("user_id");
                        sSlPlace.addressType = jsonItem.optString("address_type");
                        sSlPlace.address = jsonItem.optString("address");
                        sSlPlace.addressRemark = jsonItem
                                .optString("address_remark");
                        sSlPlace.addressName = jsonItem.optString("address_name");
                        sSlPlace.create_time = jsonItem.optString("create_time");
                        sSlPlace.modify_time = jsonItem.optString("modify_time");
                        String location = jsonItem.optString("latlng");
                        if (!TextUtils.isEmpty(location)) {
                            try {
                                // 格式：纬度,经度
                                String[] pt = location.split(",");
                                if (pt.length == 2) {
                                    sSlPlace.lat = pt[0];
                                    sSlPlace.lng = pt[1];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        list.add(sSlPlace);
                    }
                    cSLPlaceSLData.mDataList = list;
                    isSuccess = true;
                } else {
                    // optString returns "" rather than null for a missing key, so this branch
                    // reports success whenever result is non-null.
                    data_id = result.optString("data");
                    if(data_id !=null) {
                        isSuccess = true;
                    }
                }
            } catch (Exception e) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
