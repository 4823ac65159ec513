/*
 * Reports CUmentEvent occurrences to Umeng analytics through MobclickAgent with the application
 * context, optionally with string attributes; every path returns without sending when enable is
 * false.
 */
package com.oblalor.android.car.ument;

import com.oblalor.android.car.libs.GJApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CUmentUtil {

    private static boolean enable = true;

    /**
     * 此方法为手动每个页面添加umeng统计，提供给有特殊点击事件需要的添加的情况
     * 
     * @param id
     */
    public static void addUmengEvent(CUmentEvent id) {
        if (!enable)
            return;
        MobclickAgent.onEvent(GJApplication.getContext(),
                id.getEventId());
    }
    
    /**
     * Wraps the single pair in a new map and defers to the map overload, where the enable check
     * happens after the map is built.
     */
    public static void addUmengEvent(CUmentEvent id, String key, String value) {
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put(key, value);
        addUmengEvent(id, mMap);
    }

    /**
     * 此方法为手动每个页面添加umeng统计，提供给有特殊点击事件需要的添加的情况
     * 
     * @param id
     * @param map   用map来保存数据
     */
    public static void addUmengEvent(CUmentEvent id, HashMap<String, String> map) {
        if (!enable)
            return;
        MobclickAgent.onEvent(GJApplication.getContext(),
                id.getEventId(), map);
    }
}
