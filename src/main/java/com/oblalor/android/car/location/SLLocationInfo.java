/*
 * Serializable value object for a resolved location: city id and name, location text, coordinates,
 * provider, short name and the time it was created.
 */
package com.oblalor.android.car.location;

import android.os.SystemClock;

import java.io.Serializable;

public final class SLLocationInfo implements Serializable {

	/**
	 * A fixed value, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	public static final long serialVersionUID = -8476695525601346203L;

	private double longitude;
	private double latitude;

	private String mCityName;
	private String mLocation;

	public int cityId;

	public String provider; // 所属提供者(服务器/GPS)

	public String shortName;

	/**
	 * Set when the object is built, from SystemClock.elapsedRealtime (milliseconds since boot), so
	 * it can be compared only with readings from the same boot, not with wall-clock time.
	 */
	public long locatingTime = SystemClock.elapsedRealtime(); // 获取到经纬度的时间戳

	public SLLocationInfo(int cityId, String cityName, String location) {
		this.cityId = cityId;
		this.mCityName = cityName;
		this.mLocation = location;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getLocation() {
		return mLocation;
	}

	public int getCityId() {
		return cityId;
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	@Override
	public String toString() {
		// shortName is not included in this string.
		return "SLLocationInfo{" +
				"longitude=" + longitude +
				", latitude=" + latitude +
				", mCityName='" + mCityName + '\'' +
				", mLocation='" + mLocation + '\'' +
				", cityId=" + cityId +
				", provider='" + provider + '\'' +
				", locatingTime=" + locatingTime +
				'}';
	}

}
