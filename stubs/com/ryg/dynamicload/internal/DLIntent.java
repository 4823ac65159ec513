// Stand-in for dynamic-load-apk's DLIntent (com.ryg.dynamicload.internal), written from the app's calls.
package com.ryg.dynamicload.internal;

import android.content.Intent;

/** An intent naming an activity class inside a plugin package. */
public class DLIntent extends Intent {
    private final String pluginPackage;
    private final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
