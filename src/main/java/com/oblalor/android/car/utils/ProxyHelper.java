/*
 * Keeps a proxy host, port and on/off switch in a private preferences file and copies them into
 * JVM system properties. The single instance is created when the class loads and owns one
 * ProxyPreference whose constructor reads the application context, so this class must not be
 * touched before GJApplication can supply it. Setters save at once through commit; applyProxy must
 * be called afterwards for new values to reach the system properties.
 */
package com.oblalor.android.car.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.car.libs.GJApplication;

import java.util.Properties;

public class ProxyHelper {

    private static ProxyHelper instance = new ProxyHelper();

    public static ProxyHelper getInstance() {
        return instance;
    }

    private ProxyHelper() {

    }

    private ProxyPreference proxyPreference = new ProxyPreference();

    public void setIp(String ip) {
        proxyPreference.setIp(ip);
    }

    public void setPort(String port) {
        proxyPreference.setPort(port);
    }

    public String getIp() {
        return proxyPreference.getIp();
    }

    public String getPort() {
        return proxyPreference.getPort();
    }

    public void setEnable(boolean enable) {
        proxyPreference.setEnable(enable);
    }

    public boolean isEnable() {
        return proxyPreference.isEnable();
    }

    /**
     * Reads the stored values each time it is called, so the last saved setting wins. With the
     * switch on, host h and port 8080 are put as the strings h and 8080. With it off, proxyHost
     * and proxyPort are set to empty strings rather than removed, and proxySet is set to true
     * either way.
     */
    public void applyProxy() {
        if (proxyPreference.isEnable()) {
            Properties prop = System.getProperties();
            String proxyHost = proxyPreference.getIp();
            String proxyPort = proxyPreference.getPort();
            prop.put("proxySet", "true");
            prop.put("proxyHost", proxyHost);
            prop.put("proxyPort", proxyPort);
        } else {
            Properties prop = System.getProperties();
            String proxyHost = "";
            String proxyPort = "";
            prop.put("proxySet", "true");
            prop.put("proxyHost", proxyHost);
            prop.put("proxyPort", proxyPort);
        }
    }

    /**
     * Wraps the proxy_xiche_preference file opened in MODE_PRIVATE; each setter calls commit,
     * which writes synchronously, so the value is saved when the setter returns.
     */
    class ProxyPreference {
        private String preferencesName = "proxy_xiche_preference";
        private String preferencesIpKey = "ip";
        private String preferencesPortKey = "port";
        private String preferencesEnableKey = "enable";
        SharedPreferences preferences;

        ProxyPreference() {
            preferences = GJApplication.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }

        public void setIp(String ip) {
            preferences.edit().putString(preferencesIpKey, ip).commit();
        }

        public String getIp() {
            // An unset ip or port reads as an empty string, and enable reads as false, so a fresh
            // install takes the off branch of applyProxy.
            return preferences.getString(preferencesIpKey, "");
        }

        public void setPort(String port) {
            preferences.edit().putString(preferencesPortKey, port).commit();
        }

        public String getPort() {
            return preferences.getString(preferencesPortKey, "");
        }

        public void setEnable(boolean enable) {
            preferences.edit().putBoolean(preferencesEnableKey, enable).commit();
        }

        public boolean isEnable() {
            return preferences.getBoolean(preferencesEnableKey, false);
        }

    }

}
