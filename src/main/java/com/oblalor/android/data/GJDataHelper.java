/*
 * Keeps shared state in static fields and saves small records in SharedPreferences. A cached
 * device UUID, a key generator and a string-keyed Hashtable let callers share objects by key: one
 * side stores with put under a key from creatKey, and another reads it back with get, optionally
 * removing it. saveCurrentCityInfo writes city data to the "cityInfor" preference file.
 * getCurrentCityInfo reads it back, then tops it up from a per-city file through
 * readCityInfoFromFile. Update-check details round-trip through the "GJUpdateInfo" preference
 * file.
 */
package com.oblalor.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.oblalor.android.data.constant.DevConfigLib;
import com.oblalor.android.data.datamode.GJCity;
import com.oblalor.android.data.datamode.GJUpdateInfo;
import com.oblalor.android.data.db.Cityinfor;
import com.oblalor.android.lib.util.StreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class GJDataHelper {
	// 将uuid定义为全局变量
	private static String uuid;
	// 当前城市信息
	private static Cityinfor currentCityInfo = new Cityinfor();
	public static boolean isGanjiClientRun = false;
	public static Toast toast;
	/**
	 * Hashtable is synchronized and throws NullPointerException on a null key or value, which is
	 * why get, put and isContainsKey check for null first.
	 */
	public static Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
	/**
	 * Running total for creatKey; it starts at 0, so the first key equals the current time in
	 * milliseconds.
	 */
	private static long key = 0;
	// 附近城市信息
	protected static Cityinfor nearCityInfor;

	/**
	 * 获取UUID,取不到时使用默认值
	 * 
	 * @param context
	 * @return UUID
	 */
	public static String getUUID(Context context) {
		// Preferences are read only on the first call; later calls return the cached value even if
		// the stored one changes.
		if (uuid == null) {
			SharedPreferences settings = context.getSharedPreferences("uuid", 0);
			String savedUuid = settings.getString("uuid", "");
			// The empty default means no UUID was saved, so DevConfigLib.DEFAULT_UUID is used
			// instead.
			if (savedUuid.length() > 0) {
				uuid = savedUuid;
			} else {
				uuid = DevConfigLib.DEFAULT_UUID;
			}
		}
		return uuid;
	}

	/***
	 * 动态的生成key
	 */
	public static String creatKey() {
		// Each call adds the current time to the previous key, so keys grow: calls at 1000 and
		// then 1005 return "1000" and "2005".
		key = System.currentTimeMillis() + key;
		return String.valueOf(key);
	}
	
	/**
	 * 根据关键字获取对象
	 * 
	 * @param key
	 *            关键字
	 * @param isRemove
	 *            是否移除
	 * @return
	 */
	public static Object get(String key, boolean isRemove) {
		Object obj = null;
		if (key != null) {
			obj = hashtable.get(key);
			// Reading and then removing lets a key be consumed once; an unknown key gives null
			// either way.
			if (isRemove) {
				hashtable.remove(key);
			}
		}
		return obj;
	}

	/**
	 * 是否包含关键字
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isContainsKey(String key) {
		boolean result = false;
		if (key != null) {
			result = hashtable.containsKey(key);
		}
		return result;
	}

	/**
	 * 添加对象
	 * 
	 * @param key
	 * @param value
	 */
	public static void put(String key, Object value) {
		// A null key or value is ignored without error instead of reaching Hashtable.
		if (key != null && value != null) {
			hashtable.put(key, value);
		}
	}
	
	public static Cityinfor getNearCityInfor() {
		return nearCityInfor;
	}

	public static void setNearCityInfor(Cityinfor nearCityInfor) {
		GJDataHelper.nearCityInfor = nearCityInfor;
	}

	/**
	 * save current city information to shared-preference
	 * 
	 * @param context
	 */
	public static void saveCurrentCityInfo(Context context, Cityinfor _currentCityInfo) {
		if (_currentCityInfo != null) {
			// The static reference now points at the caller's object, so a later
			// getCurrentCityInfo overwrites that same object in place.
			currentCityInfo = _currentCityInfo;
			
			SharedPreferences cityInforSpf = context.getSharedPreferences("cityInfor", Context.MODE_PRIVATE);
			// "cityId" holds the id field and "city_id" holds cityId; getCurrentCityInfo reads
			// them under the same keys, so change both together. commit writes synchronously.
			cityInforSpf.edit().putInt("provinceId", currentCityInfo.provinceId).putInt("provinceId", currentCityInfo.provinceId)
					.putString("cityId", currentCityInfo.id).putString("city_id", currentCityInfo.cityId)
					.putInt("script_index", currentCityInfo.scriptIndex).putInt("province_script_index", currentCityInfo.provinceScriptIndex)
					.putInt("currentDistrictIndex", currentCityInfo.currentDistrictIndex).putInt("currentStreetIndex", currentCityInfo.currentStreetIndex)
					.putString("cityName", currentCityInfo.cityName).commit();
		}
	}

	/**
	 * get current city information from shared-preference. if current city
	 * information is valid, try to get city version from file.
	 * 
	 * @param context
	 * @return
	 */
	public static Cityinfor getCurrentCityInfo(Context context) {
		SharedPreferences cityInforSpf = context.getSharedPreferences("cityInfor", Context.MODE_PRIVATE);
		// -1 means nothing was saved; in that case the other fields keep whatever the shared
		// instance already held.
		currentCityInfo.provinceId = cityInforSpf.getInt("provinceId", -1);
		if (currentCityInfo.provinceId != -1) {
			currentCityInfo.id = cityInforSpf.getString("cityId", "");
			currentCityInfo.cityId = cityInforSpf.getString("city_id", "");
			currentCityInfo.scriptIndex = cityInforSpf.getInt("script_index", -1);
			currentCityInfo.provinceScriptIndex = cityInforSpf.getInt("province_script_index", -1);
			currentCityInfo.cityName = cityInforSpf.getString("cityName", "");
			currentCityInfo.currentDistrictIndex = cityInforSpf.getInt("currentDistrictIndex", -1);
			// A street index only counts under a district, so it is reset to -1 when no district
			// is stored.
			if (currentCityInfo.currentDistrictIndex != -1) {
				currentCityInfo.currentStreetIndex = cityInforSpf.getInt("currentStreetIndex", -1);
			} else {
				currentCityInfo.currentStreetIndex = -1;
			}
			// The result is ignored; if the file can't be read, the caller still gets the fields
			// from preferences.
			readCityInfoFromFile(context, currentCityInfo);
		}
		return currentCityInfo;
	}

	/**
	 * 把上次访问的城市信息,读到内存
	 * 
	 * @param context
	 *            Context
	 * @param outCityInfo
	 * @return
	 */
	public static boolean readCityInfoFromFile(Context context, Cityinfor outCityInfo) {
		boolean result = false;
		InputStream in = null;
		// The path is the "cityInfor" app directory plus "<id>_cityInfor_data", e.g. id "12" gives
		// "12_cityInfor_data".
		try {
			in = StreamUtil.loadStreamFromFile(context.getDir("cityInfor", Context.MODE_PRIVATE).getAbsolutePath() + File.separator
					+ outCityInfo.id + "_" + DevConfigLib.FILE_CITY_INFOR);
			GJCity cityVersion = GJCity.parseGJCity(in);
			// outCityInfo is changed, and true returned, only when parsing yields a city with a
			// district vector; every exception leaves it untouched and returns false.
			if (cityVersion != null && cityVersion.getDistrictVector() != null) {
				outCityInfo.cloneCityVersion(cityVersion);
				result = true;
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		} finally {
			// The stream is closed in finally on every path, with close errors ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * save gjUpdateInfo to shared-preferences as local storage
	 * 
	 * @param context
	 * @param gJUpdateInfo
	 */
	public static void saveGJUpdateInfoToLocal(Context context, GJUpdateInfo gJUpdateInfo) {
		// Only version, check interval and last notify time are kept; other GJUpdateInfo fields
		// are not saved.
		SharedPreferences spf = context.getSharedPreferences("GJUpdateInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("NewVersion", gJUpdateInfo.getNewVersion());
		editor.putLong("UpdateTimeSection", gJUpdateInfo.getUpdateTimeSection()); // 更新时间间隔
		editor.putLong("LastNotifyTime", gJUpdateInfo.getmLastNotifyTime()); // 上次提醒时间
		editor.commit();
	}
	
	/**
	 * get last local GJUpdateInfo stored in local-system
	 * 
	 * @param context
	 * @return
	 */
	public static GJUpdateInfo getLastGJUpdateInfoFromLocal(Context context) {
		SharedPreferences spf = context.getSharedPreferences("GJUpdateInfo", Context.MODE_PRIVATE);
		// If nothing was saved, the result has an empty version and a zero interval and notify
		// time.
		String NewVersion = spf.getString("NewVersion", "");
		long updateTimeSection = spf.getLong("UpdateTimeSection", 0);
		long lastNotifyTime = spf.getLong("LastNotifyTime", 0);
		GJUpdateInfo gJUpdateInfo = new GJUpdateInfo();
		gJUpdateInfo.setNewVersion(NewVersion);
		gJUpdateInfo.setUpdateTimeSection(updateTimeSection); // 更新时间间隔
		gJUpdateInfo.setmLastNotifyTime(lastNotifyTime); // 上次提醒时间
		return gJUpdateInfo;
	}
	
}
