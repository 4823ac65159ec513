// Stand-in for the RongCloud IM library's Version (io.rong.database), written from the app's calls.
package io.rong.database;

/** One app's RongCloud versions: which app and key, its version code, and its push and SDK versions. */
public class Version {
    protected String appId;
    protected String appKey;
    protected int appVersionCode;
    protected int pushVersionCode;
    protected int sdkVersionCode;

    public Version() {
    }

    public Version(String appId, String appKey, int appVersionCode, int pushVersionCode, int sdkVersionCode) {
        this.appId = appId;
        this.appKey = appKey;
        this.appVersionCode = appVersionCode;
        this.pushVersionCode = pushVersionCode;
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getPushVersionCode() {
        return pushVersionCode;
    }

    public int getSDKVersionCode() {
        return sdkVersionCode;
    }
}
