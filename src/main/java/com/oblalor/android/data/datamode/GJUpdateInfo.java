/*
 * Holds client update and configuration data. parseGJUpdateInfo turns a JSON string into an
 * instance through the JSON constructor, which fills fields by key, splits the contact phone on
 * '*' and turns the day count into a millisecond interval through setUpgradeDays. GJDataHelper
 * saves and restores the version, interval and last notify time through the setters and getters.
 */
package com.oblalor.android.data.datamode;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端更新信息
 */
public class GJUpdateInfo {
	/**
	 * 联系电话
	 */
	private static final String KEY_MESSAGEPHONE = "MessagePhone";

	private static final String KEY_ANONYMOUSUSERID = "anonymousUserId";
	/**
	 * 是否显示推荐应用
	 */
	private static final String KEY_AGENCYFLG = "AgencyFlg";
	/**
	 * 检查更新间隔天数
	 */
	private static final String KEY_UPGRADEDAYS = "UpgradeDays";

	private static final String KEY_CLIENTLOGCOUNT = "ClientLogCount";
	/**
	 * 是否支持经纬度
	 */
	private static final String KEY_ENABLELATLNG = "EnableLatlng";
	/***
	 * 是否支持地图模式
	 */
	private static final String KEY_ENABLEMAP = "EnableMap";
	/**
	 * 新版本下载地址
	 */
	private static final String KEY_URL = "Url";
	/**
	 * 新版包大小
	 */
	private static final String KEY_PACKAGESIZE = "PackageSize";
	/**
	 * 版本描述
	 */
	private static final String KEY_DESCRIPTION = "Description";
	/**
	 * 新版本号
	 */
	private static final String KEY_VERSION = "Version";
	/**
	 * 更新状态
	 */
	private static final String KEY_STATUS = "Status";
	/**
	 * AgencyFlg counts as true only when it equals exactly 1; any other value, or a missing key,
	 * gives false.
	 */
	private static final int SHOW_RECOMMEND_APPS = 1;

	/**
	 * Not read from JSON; it is set from stored preferences or by callers.
	 */
	private long mLastNotifyTime;
	/**
	 * 更新状态
	 */
	private int mType;
	private String mUpdateUrl;
	/**
	 * 更新日志描述
	 */
	private String mDescription;
	private String mNewVersion;
	/**
	 * 包大小
	 */
	private String mNewJarSize;
	/**
	 * 是否支持地图
	 */
	private Boolean isEnableMap;
	/**
	 * 是否支持经纬度
	 */
	private Boolean isEnableLatlng;
	/**
	 * 联系电话:第一部分
	 */
	private String mMessagePhone;

	private String mClientLogCount;
	/**
	 * 联系电话:第二部分
	 */
	private String mPrefix;
	private int anonymousUserId;
	/**
	 * 是否显示推荐应用显示 1显示，0不显示
	 */
	public boolean showRecommendApps;
	/**
	 * 检查更新间隔天数
	 */
	private String mUpgradeDays;
	/***
	 * 检查更新的时间间隔(毫秒)
	 */
	private long mUpdateTimeSection;

	public int getAnonymousUserId() {
		return anonymousUserId;
	}

	public void setAnonymousUserId(int anonymousUserId) {
		this.anonymousUserId = anonymousUserId;
	}

	public GJUpdateInfo() {
		this.mType = 0;
		this.mUpdateUrl = null;
		this.mNewVersion = null;
		this.mNewJarSize = null;
		this.isEnableMap = false;
		this.isEnableLatlng = false;
	}

	/**
	 * @param json
	 *            JSONObject
	 */
	public GJUpdateInfo(JSONObject json) {

		// Defaults are set before parsing, so a null JSON object gives the same state as the
		// no-argument constructor.
		mType = 0;
		mUpdateUrl = null;
		mNewVersion = null;
		mNewJarSize = null;
		isEnableMap = false;
		isEnableLatlng = false;
		if (json != null) {
			try {
				// optInt and optBoolean give 0 or false when a key is missing or can't be
				// converted.
				this.mType = json.optInt(KEY_STATUS);

				this.isEnableMap = json.optBoolean(KEY_ENABLEMAP);
				this.isEnableLatlng = json.optBoolean(KEY_ENABLELATLNG);
				// optString gives "" for a missing key, so absent string fields become empty
				// rather than null.
				this.mMessagePhone = json.optString(KEY_MESSAGEPHONE);
				this.mClientLogCount = json.optString(KEY_CLIENTLOGCOUNT);
				// 检查更新间隔天数
				String upTime = json.optString(KEY_UPGRADEDAYS);
				setUpgradeDays(upTime);
				if (mMessagePhone != null) {
					// The split is on a literal asterisk: "12345*010" gives phone "12345" and
					// prefix "010"; without '*' the phone stays whole and the prefix stays null.
					String[] phoneAndPrefix = mMessagePhone.split("\\*");
					if (phoneAndPrefix.length > 1) {
						this.mPrefix = phoneAndPrefix[1];
						this.mMessagePhone = phoneAndPrefix[0];
					}
				}
				anonymousUserId = json.optInt(KEY_ANONYMOUSUSERID);
				this.mUpdateUrl = json.optString(KEY_URL);
				this.mNewJarSize = json.optString(KEY_PACKAGESIZE);
				this.mDescription = json.optString(KEY_DESCRIPTION);
				mNewVersion = json.optString(KEY_VERSION);

				this.showRecommendApps = json.optInt(KEY_AGENCYFLG) == SHOW_RECOMMEND_APPS;
			} catch (Exception ex) {
			}
		}
	}

	public long getmLastNotifyTime() {
		return mLastNotifyTime;
	}

	public void setmLastNotifyTime(long mLastNotifyTime) {
		this.mLastNotifyTime = mLastNotifyTime;
	}

	public long getUpdateTimeSection() {
		return mUpdateTimeSection;
	}

	public void setUpdateTimeSection(long updateTimeSection) {
		this.mUpdateTimeSection = updateTimeSection;
	}

	public String getmClientLogCount() {
		return mClientLogCount;
	}

	public void setmClientLogCount(String mClientLogCount) {
		this.mClientLogCount = mClientLogCount;
	}

	public void setUpdateType(int type) {
		mType = type;
	}

	public void setUpdateUrl(String url) {
		mUpdateUrl = url;
	}

	public void setNewVersion(String version) {
		mNewVersion = version;
	}

	public void setNewJarSize(String size) {
		mNewJarSize = size;
	}

	public void setIsEnableMap(Boolean isEnableMap) {
		this.isEnableMap = isEnableMap;
	}

	public void setIsEnableLatlng(Boolean isEnableLatlng) {
		this.isEnableLatlng = isEnableLatlng;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setMessagePhone(String phone) {
		mMessagePhone = phone;
	}

	public void setPrefix(String prefix) {
		mPrefix = prefix;
	}

	public int getUpdateType() {
		return mType;
	}

	public String getUpdateUrl() {
		return mUpdateUrl;
	}

	public String getNewVersion() {
		return mNewVersion;
	}

	public String getNewJarSize() {
		return mNewJarSize;
	}

	/****
	 * 是否支持地图
	 * 
	 * @return
	 */
	public Boolean getIsEnableMap() {
		return isEnableMap;
	}

	/***
	 * 是否具有经纬度
	 * 
	 * @return
	 */
	public Boolean getIsEnableLatlng() {
		return isEnableLatlng;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getMessagePhone() {
		return mMessagePhone;
	}

	public String getPrefix() {
		return mPrefix;
	}

	public String getUpgradeDays() {
		return mUpgradeDays;
	}

	public void setUpgradeDays(String upgradeDays) {
		this.mUpgradeDays = upgradeDays;
		// Used when the text is empty or not an integer.
		int dayTimeSection = 7; // 默认七天
		try {
			dayTimeSection = Integer.parseInt(upgradeDays);
		} catch (Exception e) {
		} // 防止为空
		// The 24L keeps the math in long: 7 days gives 604800000 ms, while 30 days gives
		// 2592000000 ms, which is more than an int can hold.
		setUpdateTimeSection(dayTimeSection * 24L * 60 * 60 * 1000);
	}

	/**
	 * @param inputString
	 * @return
	 */
	public static GJUpdateInfo parseGJUpdateInfo(String inputString) {
		// An empty or null string gives null with no parsing.
		if (TextUtils.isEmpty(inputString)) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(inputString);
				if (json != null) {
					return new GJUpdateInfo(json);
				}
			} catch (JSONException e) {
				// Malformed JSON is logged and null is returned.
				e.printStackTrace();
			}
		}
		return null;
	}

}
