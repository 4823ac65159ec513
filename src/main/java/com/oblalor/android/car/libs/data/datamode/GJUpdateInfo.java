/*
 * Holds the parsed result of an update check: status, download URL, version, package size,
 * description, SMS number and prefix, map and location flags, a reminder interval and a
 * recommend-apps flag. The JSON constructor reads each key with opt* lookups, so an absent key
 * falls back to 0, false or an empty string, and it splits the SMS field at "*". The reminder
 * interval arrives in days and setUpgradeDays converts it to milliseconds. GJDataHelper saves only
 * the version, that millisecond span and the last notify time.
 */
package com.oblalor.android.car.libs.data.datamode;

import org.json.JSONObject;

public class GJUpdateInfo {

	// 接口JSON字段SHOW_RECOMMEND_APPS 推荐APP服务器返回标识值
	private final static int SHOW_RECOMMEND_APPS = 1;
	/**
	 * JSON数据KEY
	 */
	// 唯一值
	private final static String KEY_ANONYMOUSUSERID = "anonymousUserId";

	/**
	 * Read into mType and exposed through getUpdateType.
	 */
	private final static String KEY_STATUS = "Status"; // 服务器返回状态(用来标示升级状态)

	private final static String KEY_MESSAGEPHONE = "MessagePhone";// 短信服务号码*口令*
	// businessId(19为房产,18为汽车)
	// 格式为 "号码*口令*", 解析后前段为号码, 后段为口令

	private final static String KEY_ENABLEMAP = "EnableMap"; // 是否显示地图
	private final static String KEY_ENABLELATLNG = "EnableLatlng"; // 是否获取用户经纬度

	private final static String KEY_UPGRADEDAYS = "UpgradeDays"; // 下次提醒升级的天数

	private final static String KEY_URL = "Url"; // 下载地址

	private final static String KEY_PACKAGESIZE = "PackageSize"; // 升级包大小

	private final static String KEY_CLIENTLOGCOUNT = "ClientLogCount"; // 发送崩溃信息的条数

	private final static String KEY_DESCRIPTION = "Description"; // 升级说明 最新功能说明

	private final static String KEY_AGENCYFLG = "AgencyFlg"; // 0表示不展示推荐app
	// 1表示展示推荐app业务
	private final static String KEY_VERSION = "Version"; // 最新Jar版本号

	// ======================= 参数对应 =======================
	/**
	 * 返回升级状态的类型
	 */
	private int mType = 0;

	// 更新地址
	private String mUpdateUrl = null;
	/**
	 * Filled from the Version key, and the only string field that GJDataHelper saves locally.
	 */
	private String mNewVersion = null;
	// jar包大小
	private String mNewJarSize = null;
	// 升级说明
	private String mDescription;
	// 短信续服务号码
	private String mMessagePhone;
	/**
	 * The part after the first "*" of the MessagePhone value; it stays null when the value has no
	 * second segment.
	 */
	private String mPrefix;
	// 是否获取用户经纬度
	private Boolean isEnableLatlng = false;
	// 是否显示地图
	private Boolean isEnableMap = false;
	// 参数1
	private String mUpgradeDays;
	// 参数2
	private long mUpdateTimeSection;
	// 参数3
	private long mLastNotifyTime;
	// 参数4
	private String mClientLogCount;

	// 参数5
	private int anonymousUserId;

	// 检测更新时服务器返回 若需要展示推荐app则此值为true
	public boolean showRecommendApps;

	/**
	 * Leaves every field at its default; GJDataHelper uses it when rebuilding an instance from
	 * preferences.
	 */
	public GJUpdateInfo() {

	}

	/**
	 * 用于接收JSON转化
	 */
	public GJUpdateInfo(JSONObject object) {
		if (object == null)
			return;
		// If an exception is thrown partway, the fields already read stay set and the rest keep
		// their defaults.
		try {
			// optInt gives 0 when Status is missing or not numeric, which matches the field's
			// default.
			mType = object.optInt(KEY_STATUS);
			isEnableMap = object.optBoolean(KEY_ENABLEMAP);
			isEnableLatlng = object.optBoolean(KEY_ENABLELATLNG);
			mMessagePhone = object.optString(KEY_MESSAGEPHONE);
			mClientLogCount = object.optString(KEY_CLIENTLOGCOUNT);
			// A missing UpgradeDays comes back as an empty string, which fails to parse in
			// setUpgradeDays and so gives the 7-day default.
			String upTime = object.optString(KEY_UPGRADEDAYS);
			setUpgradeDays(upTime);
			// split drops trailing empty strings, so "123*" gives one element and the value is not
			// split, while "123*ab" gives number "123" and prefix "ab".
			if (mMessagePhone != null) {
				String tempStr[] = mMessagePhone.split("\\*");
				// 没有口令时不拆分
				if (tempStr.length > 1) {
					mPrefix = tempStr[1];
					mMessagePhone = tempStr[0];
				}
			}

			// 唯一值
			anonymousUserId = object.optInt(KEY_ANONYMOUSUSERID);
			mUpdateUrl = object.optString(KEY_URL);
			mNewJarSize = object.optString(KEY_PACKAGESIZE);
			mDescription = object.optString(KEY_DESCRIPTION);
			mNewVersion = object.optString(KEY_VERSION);
			int show = object.optInt(KEY_AGENCYFLG);
			// Only an AgencyFlg of exactly 1 turns showRecommendApps on; 0, a missing key or any
			// other number leaves it false.
			showRecommendApps = show == SHOW_RECOMMEND_APPS ? true : false;
		} catch (Exception e) {

		}
	}

	public void setAnonymousUserId(int anonymousUserId) {
		this.anonymousUserId = anonymousUserId;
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

	public void setUpdateTimeSection(long mUpdateTimeSection) {
		this.mUpdateTimeSection = mUpdateTimeSection;
	}

	public String getmClientLogCount() {
		return mClientLogCount;
	}

	public void setmClientLogCount(String mClientLogCount) {
		this.mClientLogCount = mClientLogCount;
	}

	public void setUpdateType(int type) {
		this.mType = type;
	}

	public void setUpdateUrl(String mUpdateUrl) {
		this.mUpdateUrl = mUpdateUrl;
	}

	public void setNewVersion(String mNewVersion) {
		this.mNewVersion = mNewVersion;
	}

	public void setNewJarSize(String newJarSize) {
		this.mNewJarSize = newJarSize;
	}

	public void setIsEnableMap(Boolean isEnableMap) {
		this.isEnableMap = isEnableMap;
	}

	public void setIsEnableLatlng(Boolean isEnableLatlng) {
		this.isEnableLatlng = isEnableLatlng;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setMessagePhone(String mMessagePhone) {
		this.mMessagePhone = mMessagePhone;
	}

	public void setPrefix(String prefix) {
		this.mPrefix = prefix;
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

	public String getDescription() {
		return mDescription;
	}

	public String getMessagePhone() {
		return mMessagePhone;
	}

	/**
	 * 下次再提醒的时间, 由于返回的是天数, 需要转为毫秒
	 */
	public void setUpgradeDays(String upgradeDays) {
		this.mUpgradeDays = upgradeDays;
		try {
			// An empty or non-numeric string throws NumberFormatException here, which sends
			// control to the fallback.
			int days = Integer.parseInt(mUpgradeDays);
			// The 24L makes the product a long, so large day counts cannot overflow int; for
			// example, 3 days gives 3 × 86,400,000 = 259,200,000 ms.
			setUpdateTimeSection(days * 24L * 60 * 60 * 1000);
		} catch (Exception e) {
			// The fallback is 7 days = 604,800,000 ms, which still fits in an int.
			setUpdateTimeSection(7 * 24 * 60 * 60 * 1000);
		}
	}

}
