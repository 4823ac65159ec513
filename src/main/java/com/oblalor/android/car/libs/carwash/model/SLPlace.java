/*
 * Holds a saved address with coordinates in up to three pairs. It also parses a server reply into
 * either a list of places or a single returned value. setLocation picks the pair by map type, and
 * the copy constructor duplicates the place fields. parseFromJSONProtocol fills cSLPlaceSLData
 * when "data" is an array, or data_id otherwise; each list item splits its "latlng" text on a
 * comma into lat and lng.
 */
package com.oblalor.android.car.libs.carwash.model;

import android.text.TextUtils;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLPlace extends BaseProtocol implements Serializable {

	private static final long serialVersionUID = 477142283779516491L;
	/**
	 * 百度坐标
	 */
	public final static int MAP_BAIDU = 1;
	/**
	 * 高德坐标
	 */
	public final static int MAP_GAODE = 2;
	/**
	 * 家地址
	 */
	public final static String ADDRESS_TYPE_HOME = "1";
	/**
	 * 单位地址
	 */
	public final static String ADDRESS_TYPE_COMPANY = "2";
	/**
	 * 其他地址
	 */
	public final static String ADDRESS_TYPE_OTHER = "3";
	/**
	 *  历史地址
	 */
	public final static String ADDRESS_TYPE_HISTORY = "4";
	/**
	 * 百度坐标 纬度 经度
	 */
	public String lat, lng;
	/**
	 * Set by the constructors but not by parseFromJSONProtocol, which fills user_id instead.
	 */
	public String uId;
	/**
	 * 地址备注
	 */
	public String addressRemark;
	/**
	 * 地址信息
	 */
	public String address;
	/**
	 * 高德纬度
	 */
	public String alat;
	/**
	 * 高德经度
	 */
	public String alng;
	/**
	 * 地址类型，1：家，2：公司，3：其他, 4: 历史地址
	 */
	public String addressType;
	/**
	 * 地址名称
	 */
	public String addressName;
	/**
	 * 用户id
	 */
	public String user_id;
	/**
	 * 自增id
	 */
	public String id;
	/**
	 * 创建时间
	 */
	public String create_time;
	/**
	 * 最后修改时间
	 */
	public String modify_time;
	/**
	 * 地图类型
	 */
	public int mapType = MAP_BAIDU;

	/**
	 * Third coordinate pair, written by setLocation when the map type is 3; no named constant
	 * exists for that type.
	 */
	public String aalat;
	public String aalng;

	public SLPlace() {
	}

	/**
	 * Copies each place field one by one, but not cSLPlaceSLData, data_id or tag. A null argument
	 * throws NullPointerException.
	 */
	public SLPlace(SLPlace cSLPlace) {
		this.uId = cSLPlace.uId;
		this.addressRemark = cSLPlace.addressRemark;
		this.address = cSLPlace.address;
		this.lat = cSLPlace.lat;
		this.lng = cSLPlace.lng;
		this.addressType = cSLPlace.addressType;
		this.addressName = cSLPlace.addressName;
		this.user_id = cSLPlace.user_id;
		this.id = cSLPlace.id;
		this.create_time = cSLPlace.create_time;
		this.modify_time = cSLPlace.modify_time;
		this.mapType = cSLPlace.mapType;
		this.alat = cSLPlace.alat;
		this.alng = cSLPlace.alng;
		this.aalat = cSLPlace.aalat;
		this.aalng = cSLPlace.aalng;
	}

	/**
	 * Sets only the uid, name, the first coordinate pair and the address; mapType keeps its
	 * default of MAP_BAIDU.
	 */
	public SLPlace(String uid, String addressTitle, String mlat, String mlng, String addressSubTitle) {
		this.uId = uid;
		this.addressName = addressTitle;
		this.lat = mlat;
		this.lng = mlng;
		this.address = addressSubTitle;
	}

	public SLData<SLPlace> cSLPlaceSLData;

	/**
	 * 返回数据
	 */
	public Object data_id;

    /**
     * 调用来源 
     */
    public String tag;  

    /**
     * mapType is assigned before the switch, so an unknown type such as 0 still changes mapType
     * while leaving all coordinates as they were. Cases 1 and 2 match MAP_BAIDU and MAP_GAODE.
     */
    public void setLocation(String mlat, String mlng, int maptype) {

        mapType = maptype;
        switch (maptype) {
            case 1:
                lat = mlat;
                lng = mlng;
                break;
            case 2:
                alat = mlat;
                alng = mlng;
                break;
            case 3:
                aalat = mlat;
                aalng = mlng;
                break;
            default:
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

	@Override
	public boolean parseFromJSONProtocol(JSONObject result) {
		try {
			if (result != null) {
				JSONArray resultArray = result.optJSONArray("data");
				// An array length is never negative, so any array, even an empty one, takes the
				// list branch. An empty array yields an empty list and true.
				if (resultArray != null && resultArray.length() >= 0) {// list
					cSLPlaceSLData = new SLData<SLPlace>();
					ArrayList<SLPlace> list = new ArrayList<SLPlace>();
					for (int i = 0; i < resultArray.length(); i++) {
						SLPlace sSlPlace = new SLPlace();
						// optJSONObject gives null for an element that is not an object. The reads
						// that follow then throw, and the outer catch turns that into a false
						// return.
						JSONObject jsonItem = resultArray.optJSONObject(i);
						sSlPlace.id = jsonItem.optString("id");
						sSlPlace.user_id = jsonItem.optString("user_id");
						sSlPlace.addressType = jsonItem.optString("address_type");
						sSlPlace.address = jsonItem.optString("address");
						sSlPlace.addressRemark = jsonItem.optString("address_remark");
						sSlPlace.addressName = jsonItem.optString("address_name");
						sSlPlace.create_time = jsonItem.optString("create_time");
						sSlPlace.modify_time = jsonItem.optString("modify_time");

						// For example, "39.9,116.4" gives lat "39.9" and lng "116.4". Text with no
						// comma or with extra commas leaves both null.
						String location = jsonItem.optString("latlng");
						if (!TextUtils.isEmpty(location)) {
							try {
								String ss[] = location.split(",");
								if (ss.length == 2) {
									sSlPlace.lat = ss[0];
									sSlPlace.lng = ss[1];
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						list.add(sSlPlace);
					}
					cSLPlaceSLData.mDataList = list;
					return true;
				} else {
					// optString never returns null, so this check always passes. Any non-null
					// result without a "data" array returns true, with data_id possibly "".
					data_id = result.optString("data");
					if (data_id != null) {
						return true;
					}
				}

			}
		} catch (Exception e) {
		}
		// Reached when result is null or when any exception was swallowed above.
		return false;
	}
}
