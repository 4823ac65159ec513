/*
 * Holds one request's name, its GET and POST parameters as string maps, and a cache policy with a
 * duration in seconds. Callers fill the maps through the put methods. setCacheSecond also switches
 * the policy to timed caching, while setCacheWhenNoNet keeps the current duration.
 */
package com.oblalor.android.car.libs.controller;

import java.util.HashMap;

public class BaseRequest {
    public static final int TIME_HOUR = 3600;
    private CacheType cacheType = CacheType.NO_CACHE;
    /**
     * Stays at one hour unless setCacheSecond changes it.
     */
    private int cacheSecond = TIME_HOUR;
    private String requestName;
    private HashMap<String, String> getParams;
    private HashMap<String, String> postParams;

    public BaseRequest(String requestName) {
        getParams = new HashMap<String, String>();
        postParams = new HashMap<String, String>();

        this.requestName = requestName;
    }

    public int getCacheSecond() {
        return cacheSecond;
    }

    public String getRequestName() {
        return requestName;
    }

    public void putPostParams(String key, String value) {
        // A repeated key replaces the earlier value.
        postParams.put(key, value);
    }

    public void putPostParams(String key, double value) {
        // Numbers are stored in Java's string form, so a double 3 becomes "3.0" and an int 3
        // becomes "3".
        putPostParams(key, "" + value);
    }

    public void putPostParams(String key, int value) {
        putPostParams(key, "" + value);
    }

    public void putPostParams(String key, float value) {
        putPostParams(key, "" + value);
    }

    public void putPostParams(String key, long value) {
        putPostParams(key, "" + value);
    }

    public void putGetParams(String key, String value) {
        getParams.put(key, value);
    }

    /**
     * Returns the map itself, so changes made through it alter this request.
     */
    public HashMap<String, String> postParams() {
        return postParams;
    }

    public HashMap<String, String> getParams() {
        return getParams;
    }

    /**
     * 设置缓存时间，单位：second
     *
     * @param second
     */
    public void setCacheSecond(int second) {
        // 将 请求类型 定为 定时缓存类型
        this.setCacheType(CacheType.TIME_CACHE);
        this.cacheSecond = second;
    }

    /**
     * 无网络时直接取缓存，请求失败时也取缓存；成功的应答按 cacheSecond 写入缓存。
     */
    public void setCacheWhenNoNet() {
        // cacheSecond is left as it was. A later setCacheSecond call would switch the type back to
        // TIME_CACHE.
        this.setCacheType(CacheType.NO_NET_CACHE);
    }

    public void setCacheType(CacheType type) {
        cacheType = type;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    /**
     * 自定义枚举类型CacheType
     */
    public enum CacheType {
        /**
         * 不使用缓存
         */
        NO_CACHE, /**定时缓存*/
        TIME_CACHE, /**无网络时取缓存*/
        NO_NET_CACHE
    }
}
