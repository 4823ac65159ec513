/*
 * Holds one ACache bound to the application context for the whole process. BaseClient reads cached
 * response text through it, and the response wrapper writes that text with a lifetime in seconds.
 */
package com.oblalor.android.car.libs.controller;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.mobile.base.cache.ACache;

/**
 * 缓存类
 */
public class BaseCache {
    private static BaseCache instance = new BaseCache();
    private ACache aCache = ACache.get(GJApplication.getContext());

    static BaseCache getInstance() {
        return instance;
    }

    private BaseCache() {
    }

    public String getString(String key) {
        return aCache.getAsString(key);
    }

    public void putString(String key, String str, int time) {
        aCache.put(key, str, time);
    }
}
