/*
 * Checks one file by hashing it now and comparing the result with the MD5 recorded for its path.
 */
package com.oblalor.android.car.components;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

//判断Md5是否合法
class ComponentsMd5Checker{
    private ComponentsConfigHelper componentsConfigHelper = new ComponentsConfigHelper();

    boolean checkMd5(Context context, File file) {
        boolean is = false;
        // A null context or file always fails. A file with no recorded entry, or one that cannot
        // be hashed, also fails because the stored and computed values then differ.
        if (null != context && null != file) {
            String md5FromFile = null;
            md5FromFile = FileMd5.getMd5ByFile(file);


            String md5FromPreferences = componentsConfigHelper.getMd5FromPreference(context, file);

            if (TextUtils.equals(md5FromPreferences, md5FromFile)) {
                is = true;
            }
        }

        return is;
    }
}
