/*
 * Keeps a process-wide key-value cache in a static Hashtable, and saves three update-timing fields
 * of a GJUpdateInfo in the "GJUpdateInfo" SharedPreferences file. The save and load methods form a
 * pair: load builds a new GJUpdateInfo from the same three keys, and falls back to an empty
 * version and zero times when nothing was saved.
 */
package com.oblalor.android.car.libs.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.car.libs.data.datamode.GJUpdateInfo;

import java.util.Hashtable;

/**
 * 内存数据缓存及升级信息的本地存取
 */
public class GJDataHelper {

	/**
	 * 创建Hashtable
	 */
	public static Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

	/**
	 * 获取数据, isDel 为 true 时同时移除
	 * @param key
	 * @return Object 返回数据
	 */
	public static Object get(String key, boolean isDel) {
		// A null key returns null without touching the table, because Hashtable rejects null keys.
		if(key != null){
			Object obj = hashtable.get(key);
			// Removing after the read makes get(key, true) a read-once take; a missing key still
			// yields null.
			if(isDel){
				hashtable.remove(key);
			}
			return obj;
		}
		return null;
	}

	/**
	 * 存储数据
	 * @param key
	 * @param value Object 参数不能为空
	 */
	public static void put(String key, Object value) {
		// A null key or value is dropped without any error, since Hashtable throws on either.
		if(key != null && value != null){
			hashtable.put(key, value);
		}
	}

	public static void saveGJUpdateInfoToLocal(Context context,
			GJUpdateInfo info) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GJUpdateInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("NewVersion", info.getNewVersion());
		editor.putLong("UpdateTimeSection", info.getUpdateTimeSection());
		editor.putLong("LastNotifyTime", info.getmLastNotifyTime());
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}

	public static GJUpdateInfo getLastGJUpdateInfoFromLocal(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GJUpdateInfo", Context.MODE_PRIVATE);
		String NewVersion = preferences.getString("NewVersion", "");
		long UpdateTimeSection = preferences.getLong("UpdateTimeSection", 0);
		long LastNotifyTime = preferences.getLong("LastNotifyTime", 0);
		GJUpdateInfo gUpdateInfo = new GJUpdateInfo();
		gUpdateInfo.setNewVersion(NewVersion);
		// This calls the plain setter, not setUpgradeDays, so the saved millisecond span is
		// restored unchanged.
		gUpdateInfo.setUpdateTimeSection(UpdateTimeSection);
		gUpdateInfo.setmLastNotifyTime(LastNotifyTime);
		return gUpdateInfo;
	}
}
