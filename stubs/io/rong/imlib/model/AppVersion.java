// Stand-in for the RongCloud IM library's AppVersion (io.rong.imlib.model), written from the app's calls.
package io.rong.imlib.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.database.Version;

/**
 * The versions of one app, passed between apps. Built for this app from its package: the app id
 * is the package name, the app key the application meta-data "RongCloud".
 */
public class AppVersion extends Version implements Parcelable {
    /** Version codes of the push and SDK parts this stand-in stands for. */
    static final int PUSH_VERSION_CODE = 1;
    static final int SDK_VERSION_CODE = 1;

    public AppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        appId = context.getPackageName();
        appKey = appInfo.metaData == null ? null : appInfo.metaData.getString("RongCloud");
        appVersionCode = packageInfo.versionCode;
        pushVersionCode = PUSH_VERSION_CODE;
        sdkVersionCode = SDK_VERSION_CODE;
    }

    public AppVersion(Version version) {
        super(version.getAppId(), version.getAppKey(), version.getAppVersionCode(),
                version.getPushVersionCode(), version.getSDKVersionCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeInt(appVersionCode);
        dest.writeInt(pushVersionCode);
        dest.writeInt(sdkVersionCode);
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(new Version(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt()));
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
