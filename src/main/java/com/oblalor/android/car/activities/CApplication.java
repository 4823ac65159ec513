/*
 * Sets up app-wide services at startup, but only in the process whose name equals the package
 * name, so other processes of the app skip all of it. onCreate initializes configuration, the map
 * SDK, push collection and push registration, settings, the push environment, the event bus
 * subscription, sharing, the image loader, components, RongYunHelper and, when the WEB6 or test
 * flag is set, a proxy. Registering with EventBus lets onEvent react to login expiry by showing a
 * toast and telling LoginHelper the token expired.
 */
package com.oblalor.android.car.activities;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.components.ComponentsManager;
import com.oblalor.android.car.config.Config;
import com.oblalor.android.car.controller.MiPushController;
import com.oblalor.android.car.events.LoginExpiredEvent;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.utils.ProxyHelper;
import com.oblalor.android.rongyun.RongYunHelper;
import com.oblalor.mobile.components.mipushcollect.MiPushCollectController;
import com.oblalor.mobile.components.share.ShareController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CApplication extends GJApplication {
    private static final String LTAG = CApplication.class.getSimpleName();
    // 最大磁盘缓存空间50M
    private static final int MAX_IMAGE_DISK_CACHE = 50 * 1024 * 1024;

    @Override
    public void onCreate() {
        super.onCreate();

        // super.onCreate runs in every process; returning here stops the remaining setup in any
        // process that is not the main one.
        if (!shouldInit()) {
            return;
        }

        Config.getInstance().init(this);
        SDKInitializer.initialize(getApplicationContext());
        MiPushCollectController.getInstance().init(MiPushCollectController.AppId.clientC);
        if (shouldInit()) {
            MiPushController.getInstance().init(this);
            MiPushController.getInstance().registerPush();
        }
        SLAppSettings.getInstance().init();
        // Sets the environment on the push collection controller initialized above.
        setMiPushEvn();
        // Without this registration onEvent would never receive LoginExpiredEvent.
        EventBus.getDefault().register(this);

        ShareController.getInstance().initContext(this);
        ShareController.getInstance().registerApp("YOUR_WECHAT_APP_ID", "YOUR_WEIBO_APP_KEY");
        initImageLoader(this);
        // 初始化组件功能
        ComponentsManager.getInstance().init(this);
        // 初始化融云
        RongYunHelper.getInstance().init(this);
        autoApplyProxy();
    }

    /**
     * 初始化ImageLoader
     * @param context context
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Keeps only one decoded size per image in the memory cache; LIFO makes the most recently
        // requested images load first.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheSize(MAX_IMAGE_DISK_CACHE);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());
    }

    public void autoApplyProxy() {
        // The proxy is applied only when GJApplication's IS_WEB6 or IS_TEST flag is set.
        if (IS_WEB6 || IS_TEST) {
            ProxyHelper.getInstance().applyProxy();
        }
    }

    /**
     * 设置小米Push的环境
     */
    private void setMiPushEvn() {
        // IS_WEB6 is checked first, so when both flags are set the WEB6 environment wins; if
        // neither is set, RELEASE is used.
        if (IS_WEB6) {
            MiPushCollectController.getInstance().setEnv(MiPushCollectController.EEnvironment.WEB6);
        } else if (IS_TEST) {
            MiPushCollectController.getInstance().setEnv(MiPushCollectController.EEnvironment.TEST);
        } else {
            MiPushCollectController.getInstance().setEnv(MiPushCollectController.EEnvironment.RELEASE);
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean shouldInit() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Matches this process by pid and also requires its name to equal the package name, which
        // is the name of Android's default process; a process declared with a name of its own
        // fails the check and gets false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This EventBus version delivers posted events to methods named onEvent by parameter type,
     * after the register call in onCreate.
     */
    public void onEvent(LoginExpiredEvent loginExpiredEvent) {
        SLNotifyUtil.showToast("账号已经过期，请重新登录");
        LoginHelper.getInstance().tokenExpired();
    }
}
