/*
 * Looks up drawables by resource name through a lazily created shared instance. getInstance builds
 * the instance on its first call from the application context, and the constructor keeps that
 * package's Resources for later getDrawable calls.
 */
package com.oblalor.android.car.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.oblalor.android.car.libs.GJApplication;

public class CResourceUtil {
    private static CResourceUtil mInstance = null;

    public static CResourceUtil getInstance() {
        if (mInstance == null) {
            // Created on the first call and reused after that, always bound to the application
            // context rather than to a caller's context.
            mInstance = new CResourceUtil(GJApplication.getContext());
        }
        return mInstance;
    }

    private Resources mResources;

    public CResourceUtil(Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        try {
            mResources = mPackageManager.getResourcesForApplication(context.getPackageName());
        } catch (Exception e) {

        }
    }

    @SuppressWarnings("deprecation")
    public Drawable getDrawable(String resourceName) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // NotFoundException, which is caught. For example, a name with no matching drawable gives
        // id 0 and a null result.
        int resourceId = mResources.getIdentifier(resourceName, "drawable",
                GJApplication.getContext().getPackageName());
        Drawable drawable = null;

        try {
            drawable = mResources.getDrawable(resourceId);
        } catch (Resources.NotFoundException e) {
        }

        return drawable;
    }
}
