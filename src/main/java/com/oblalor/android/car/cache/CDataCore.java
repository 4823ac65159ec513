/*
 * Marks a named cache entry as needing an update by setting a count on a notice bean kept in the
 * shared SLDataCore store, keyed by the constants below.
 */
package com.oblalor.android.car.cache;

import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;

public class CDataCore {

	public static final String KEY_CACHE_UPDATE_HOME = "key_cache_update_home";
	public static final String KEY_CACHE_UPDATE_HOME_HISTORY = "key_cache_update_home_history";
	public static final String KEY_CACHE_UPDATE_HOME_TAG = "key_cache_update_home_tag";
	public static final String KEY_CACHE_UPDATE_USER = "key_cache_update_user";
	public static final String KEY_CACHE_UPDATE_WEBVIEW = "key_cache_update_webview";	

	public static void notifyUpdateCache(String key) {
		// The cast assumes any value under the key is a SLNoticeCacheBean; a missing key first
		// gets a new bean stored.
		SLNoticeCacheBean cacheBean = (SLNoticeCacheBean) SLDataCore.get(key);
		if (cacheBean == null) {
			cacheBean = new SLNoticeCacheBean();
			SLDataCore.put(key, cacheBean);
		}
		// The count is set to 1, not incremented, so repeated calls leave the same value.
		cacheBean.setCount(1);
	}

}
