/*
 * Wraps one private SharedPreferences file in a lazily created singleton, with typed get and put
 * calls keyed only by the EDefaultPreferenceKeys enum. One static lock guards both instance
 * creation and every read and write. All writes go through one shared Editor and call commit at
 * once, so each put, remove or clear has been written before it returns.
 */
package com.oblalor.android.car.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static final String sDefaultPrefFileName = "ganji_wash_car_pref";

    private static Object sLock = new Object();
    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile PreferenceUtils sInstance = null;

    private SharedPreferences mReader;
    /**
     * One Editor is shared by all writes; holding the lock keeps two writers from interleaving
     * their put and commit on it.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Only the Context from the first call opens the file; Contexts passed on later calls are
     * ignored.
     */
    public static PreferenceUtils getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new PreferenceUtils(ctx);
                }
            }
        }

        return sInstance;
    }

    private PreferenceUtils(Context cxt) {
        mReader = cxt.getSharedPreferences(sDefaultPrefFileName, Context.MODE_PRIVATE);
        mEditor = mReader.edit();
    }

    /**
     * preference default key
     */
    public enum EDefaultPreferenceKeys {
        /**
         * The stored key is the string passed here, not the enum name; changing it leaves values
         * saved under the old key unread.
         */
        KEY_LAST_CITY_ID("KEY_LAST_CITY_ID"),
        KEY_LAST_CITY_NAME("KEY_LAST_CITY_NAME"),
        //是否有抽奖机会
        KEY_HAS_NEW_AWARD("KEY_HAS_NEW_AWARD");

        private String mKey;

        private EDefaultPreferenceKeys(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }
    }

    /**
     * commit writes synchronously on the calling thread, and its success flag is not passed back
     * to callers.
     */
    public void putBoolean(EDefaultPreferenceKeys key, boolean value) {
        synchronized (sLock) {
            mEditor.putBoolean(key.getKey(), value).commit();
        }
    }

    public void putFloat(EDefaultPreferenceKeys key, float value) {
        synchronized (sLock) {
            mEditor.putFloat(key.getKey(), value).commit();
        }
    }

    public void putInt(EDefaultPreferenceKeys key, int value) {
        synchronized (sLock) {
            mEditor.putInt(key.getKey(), value).commit();
        }
    }

    public void putLong(EDefaultPreferenceKeys key, long value) {
        synchronized (sLock) {
            mEditor.putLong(key.getKey(), value).commit();
        }
    }

    public void putString(EDefaultPreferenceKeys key, String value) {
        synchronized (sLock) {
            mEditor.putString(key.getKey(), value).commit();
        }
    }


    public void remove(EDefaultPreferenceKeys key) {
        synchronized (sLock) {
            mEditor.remove(key.getKey()).commit();
        }
    }

    public void clear() {
        synchronized (sLock) {
            // Removes every key in this file, including the last city and the award flag.
            mEditor.clear().commit();
        }
    }

    /**
     * A missing key reads as false; the numeric getters give zero, and getString gives null unless
     * a default is passed.
     */
    public boolean getBoolean(EDefaultPreferenceKeys key) {
        synchronized (sLock) {
            return mReader.getBoolean(key.getKey(), false);
        }
    }

    public float getFloat(EDefaultPreferenceKeys key) {
        synchronized (sLock) {
            return mReader.getFloat(key.getKey(), 0.0f);
        }
    }

    public int getInt(EDefaultPreferenceKeys key) {
        synchronized (sLock) {
            return mReader.getInt(key.getKey(), 0);
        }
    }

    public int getInt(EDefaultPreferenceKeys key, int def) {
        synchronized (sLock) {
            return mReader.getInt(key.getKey(), def);
        }
    }

    public long getLong(EDefaultPreferenceKeys key) {
        synchronized (sLock) {
            return mReader.getLong(key.getKey(), 0l);
        }
    }

    public String getString(EDefaultPreferenceKeys key) {
        synchronized (sLock) {
            return mReader.getString(key.getKey(), null);
        }
    }

    public String getString(EDefaultPreferenceKeys key, String def) {
        synchronized (sLock) {
            return mReader.getString(key.getKey(), def);
        }
    }

}
