/*
 * Sets up process-wide state when the application starts: it records the version name, remembers
 * the UI thread and itself as a global context, and initialises the image loader. It then reads
 * key=value settings from the assets channel file into static fields and starts GatSDK from them.
 * Other code reads these statics directly or through the static getters. The order in onCreate
 * matters: CONTEXT must be set before loadConfig, and loadConfig must run before initGatSdk so the
 * file's gatsdk settings take effect.
 */
package com.oblalor.android.car.libs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.oblalor.android.lib.util.StreamUtil;
import com.oblalor.gatsdk.GatSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;

public class GJApplication extends Application {
    /** 客户端标识 */
    public static String CLIENT_AGENT;

    /** 客户ID */
    public static String CUSTOMER_ID;

    /** GatSDK相关配置 */
    public static boolean ENABLE_GATSDK = true;

    public static String GATSDK_APPSTATE = "story";

    public static boolean GATSDK_COLLECT_LOCAT = false;

    private static boolean GATSDK_COLLECT_SCREENSHOT = false;

    /**
     * 是否是web6环境
     */
    public static boolean IS_WEB6 = false;

    /** 是否是测试环境 */
    public static boolean IS_TEST = false;

    private static boolean IS_SUPPORT_MARKET = false;

    public static final String PREF_FILE_UNCAUGHT_EXCEPTION = "uncaught_exception";

    public static final String PREF_KEY_EXCEPTION_TIME = "ExceptionTime";

    public static final String PREF_KEY_OUTOFMEMORYERROR = "OutOfMemoryError";

    /** 渠道标识 */
    public static String AGENCY_ID = "agencydefaultid";

    /** 渠道配置文件(assets) */
    public static final String AGENCY_NAME = "agency.txt";

    public static Object processGuarder;

    /** 产品版本号(versionName) */
    public static String VERSION_ID = "";

    /** 带"V"前缀的产品版本号 */
    public static String VERSION_NAME = "";

    /** 程序上下文 */
    public static Context CONTEXT;

    /**
     * 程序上下文.
     */
    public static final Context getContext() {
        return CONTEXT;
    }

    public static final String getAgencyID() {
        return AGENCY_ID;
    }

    public static String getClientAgent() {
        return CLIENT_AGENT;
    }

    public Thread mUiThread;

    /**
     * Created with no looper argument, so it binds to the thread that constructs the application;
     * runOnUiThread posts to it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Asks the package manager for this package's versionName, falling back to an empty string if
     * the lookup throws.
     */
    public String getVersionId() {
        String version = "";
        PackageManager pkgManager = getPackageManager();
        try {
            version = pkgManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getVersionName() {
        // For example, versionName "1.2" gives "V1.2"; a failed lookup gives just "V".
        return "V" + this.getVersionId();
    }

    private void initGatSdk() {
        if (ENABLE_GATSDK) {
            GatSDK.init(this, GATSDK_APPSTATE);
            GatSDK.collectLogcat(GATSDK_COLLECT_LOCAT);
            GatSDK.collectScreenshot(GATSDK_COLLECT_SCREENSHOT);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VERSION_ID = this.getVersionId();
        VERSION_NAME = this.getVersionName();
        mUiThread = Thread.currentThread();
        // Must be set before loadConfig, which opens the asset through this static rather than
        // through this.
        GJApplication.CONTEXT = this;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        try {
            // If the file is missing or unreadable, the exception is only printed, the static
            // defaults stay, and GatSDK still starts.
            this.loadConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initGatSdk();
    }

    private final void loadConfig() throws IOException {
        ArrayList<String> lines = StreamUtil.loadStringLinesFromStream(GJApplication.CONTEXT.getAssets().open("agency.txt"));
        for (String str : lines) {
            int index = str.indexOf("=");
            // Splits at the first '=' only; index > 0 skips lines with no '=' or an empty key, so
            // "=x" is ignored.
            if (index > 0) {
                String name = str.substring(0, index);
                // An empty value such as "agencyid=" is skipped, so the default stays. A repeated
                // key is applied again, so a later "agencyid" line overwrites an earlier one.
                if ((index + 1) < str.length()) {
                    String value = str.substring(index + 1);
                    if (name.equals("agencyid") && !TextUtils.isEmpty(value)) {
                        GJApplication.AGENCY_ID = value;
                    } else if (name.equals("test") && value.equals("true")) {
                        GJApplication.IS_TEST = true;
                    } else if (name.equals("test") && value.equals("web6")) {
                        GJApplication.IS_WEB6 = true;
                    } else if (name.equals("log") && value.equals("true")) {
                    } else if (name.equals("gatsdk.enable") && value.equals("false")) {
                        ENABLE_GATSDK = false;
                    } else if (name.equals("gatsdk.appstate") && !TextUtils.isEmpty(value)) {
                        GATSDK_APPSTATE = value;
                    } else if (name.equals("gatsdk.collectlogcat") && value.equals("true")) {
                        GATSDK_COLLECT_LOCAT = true;
                    } else if (name.equals("gatsdk.collectscreenshot") && value.equals("true")) {
                        GATSDK_COLLECT_SCREENSHOT = true;

                    }
                }

            }

        }
    }

    public void runOnUiThread(Runnable action) {
        // On the UI thread the action runs at once, before this returns; from any other thread it
        // is queued and runs later.
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

}
