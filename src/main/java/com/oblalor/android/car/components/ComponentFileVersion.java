/*
 * Splits a component file name at underscores into a component name and a numeric version, and
 * compares two such files by those parts.
 */
package com.oblalor.android.car.components;

import android.text.TextUtils;

public class ComponentFileVersion {

    String firstFileNme; ///第一个下划线前的文件名
    int fileVersion; // 文件版本号 X.X

    ComponentFileVersion(String fileName){
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains("_")) {
                firstFileNme = fileName.split("_") [0];
                // Example: "map_1.2.apk" gives the name "map". The second part "1.2.apk" loses
                // "apk" and then every dot, leaving "12", so the version is 12.
                fileVersion = Integer.parseInt(fileName.split("_")[1].replaceAll("apk", "").replaceAll("\\.", ""));
            }
        }
    }

    public boolean isNewVersionThan(ComponentFileVersion componentsFile) {
        return this.fileVersion > componentsFile.fileVersion;
    }

    public boolean isSameComponent(ComponentFileVersion componentsFile) {
        return null == componentsFile ? false : TextUtils.equals(this.firstFileNme, componentsFile.firstFileNme);
    }
}
