/*
 * Serializable value object for one location result: coordinates, city name and short name, a
 * location description, a city script index, a city code, the provider that produced it and a
 * timestamp. Each constructor fills only a subset and the rest come from setters or the public
 * fields, so unset numbers read as 0 and unset strings as null. locatingTime defaults at
 * construction to SystemClock.elapsedRealtime(), milliseconds since boot, so it only orders or
 * ages results within the same boot and is not a wall-clock time.
 */
package com.oblalor.android.jujiabibei.location;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * 定位信息
 * 
 */
public final class SLLocationInfo implements Serializable {
	/**
	 * Fixed id keeps previously serialized instances readable while the field layout stays
	 * compatible.
	 */
	public static final long serialVersionUID = -8476695525601346203L;

	// 纬度
	private double latitude;

	// 经度
	private double longitude;

	// 城市名字
	private String mCityName;

	// 城市简写名称
	public String shortName;

	// 位置描述
	private String mLocation;

	// 城市 脚本ID
	public int cityScriptIndex;

	// 城市id
	public int cityCode;

	// 定位方式
	public String provider;

	// 定位时间戳，相对于开机时间
	public long locatingTime = SystemClock.elapsedRealtime();

	public SLLocationInfo() {
	}

	public SLLocationInfo(double latitude, double longitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * Fills only the city fields; latitude and longitude stay 0.0 until their setters run.
	 */
	public SLLocationInfo(int cityScriptIndex, String cityName, String location) {
		this.cityScriptIndex = cityScriptIndex;
		this.mCityName = cityName;
		this.mLocation = location;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * get 城市名称, 如：北京市
	 */
	public String getCityName() {
		return mCityName;
	}

	/**
	 * get 当前位置描述
	 */
	public String getLocation() {
		return mLocation;
	}

	public int getCityScriptIndex() {
		return cityScriptIndex;
	}

	public int getCityCode() {
		return cityCode;
	}

	public String getProvider() {
		return provider;
	}

	public long getLocatingTime() {
		return locatingTime;
	}

	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	public void setCityScriptIndex(int cityScriptIndex) {
		this.cityScriptIndex = cityScriptIndex;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setLocatingTime(long locatingTime) {
		this.locatingTime = locatingTime;
	}

	@Override
	public String toString() {
		return "SLLocationInfo{" +
				"longitude=" + longitude +
				", latitude=" + latitude +
				", mCityName='" + mCityName + '\'' +
				", mLocation='" + mLocation + '\'' +
				", cityScriptIndex=" + cityScriptIndex +
				", cityCode=" + cityCode +
				", provider='" + provider + '\'' +
				", locatingTime=" + locatingTime +
				'}';
	}
}
