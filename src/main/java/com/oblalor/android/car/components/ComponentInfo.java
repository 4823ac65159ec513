/*
 * Describes one plugin package file. parser reads its package info from the path, isLegal checks
 * it against its recorded MD5, and open starts its first declared activity through the plugin
 * manager. parser must run before open, because open uses the package info and activity name that
 * parser sets.
 */
package com.oblalor.android.car.components;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.utils.DLUtils;

import java.io.File;

public class ComponentInfo {
    public String launcherActivityName;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String status; // 状态
    public String componentPath; // 组件路径
    public PackageInfo packageInfo; // 组件信息

    public String getId() {
        return launcherActivityName;
    }

    /**
     * Passes only when the file's current MD5 equals the one recorded in preferences under the
     * same path.
     */
    public boolean isLegal() {
        ComponentsManager componentsManager = ComponentsManager.getInstance();
        return componentsManager.checkMd5(new File(componentPath));
    }

    public ComponentInfo parser(Context ctx, String path) {
        this.componentPath = path;
        this.packageInfo = DLUtils.getPackageInfo(ctx, this.componentPath);

        if (this.packageInfo != null) {
            // The first declared activity is taken as the launcher. With no activities, the name
            // and version fields stay unset while packageInfo is still kept.
            if (this.packageInfo.activities != null &&
                    this.packageInfo.activities.length > 0) {
                this.launcherActivityName = this.packageInfo.activities[0].name;
                this.packageName = this.packageInfo.packageName;
                this.versionCode = this.packageInfo.versionCode;
                this.versionName = this.packageInfo.versionName;
            }
        }

        return this;
    }

    public void open(Activity activity) {
        DLPluginManager pluginManager = DLPluginManager.getInstance(activity);
        pluginManager.startPluginActivity(activity, new DLIntent(
                this.packageInfo.packageName, this.launcherActivityName));
    }

}
