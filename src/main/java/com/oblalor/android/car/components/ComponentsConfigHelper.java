/*
 * Keeps a preferences file that maps each component file's path to its MD5. Recording, reading and
 * removing entries all use the path string as the key, and the set of keys doubles as the list of
 * component files treated as valid.
 */
package com.oblalor.android.car.components;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

// 存储MD5的偏好设置
public class ComponentsConfigHelper {
    private String preferencesName = "componentsPreferences"; // 偏好设置文件名称

    void recordMd5(Context context, File file){
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        // The hash is taken from the file as it is on disk at call time, so this must follow the
        // copy.
        preferences.edit().putString(file.getPath(), FileMd5.getMd5ByFile(file)).commit();
    }

    String getMd5FromPreference(Context context, File file){
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE );
        return preferences.getString(file.getPath(), "");
    }

    /**
     * Returns every recorded path, or an empty list when nothing is recorded. The init manager
     * deletes run-folder files that are not in this list.
     */
    ArrayList<String> getComponentsPath(Context context){

        ArrayList<String> preferencesList = new ArrayList<String>();
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        if (!preferences.getAll().keySet().isEmpty()) {
            preferencesList = new ArrayList<String>(preferences.getAll().keySet());
        }

        return preferencesList;

    }

    public void removeMd5(Context context, String filePath) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        preferences.edit().remove(filePath).commit();
    }

}
