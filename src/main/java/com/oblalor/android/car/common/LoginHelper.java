/*
 * Keeps the current user in a process-wide singleton and saves it as plain strings in
 * SharedPreferences. On creation it loads the saved user. If that user is not logged in, it tries
 * a one-time migration from an old serialized file, filling a missing token or loginId from the
 * old preferences. A user counts as logged in only when both the token and the loginId are
 * non-empty. The getters return empty strings otherwise. logout clears the preferences and the
 * cached cars and addresses, then posts events for other screens to react.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.oblalor.android.car.events.LogoutEvent;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.events.RefreshTaskListEvent;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLUser;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.utils.SLNavigation;

import de.greenrobot.event.EventBus;

import java.io.File;

public class LoginHelper {

    /**
     * Created eagerly when the class loads, and the constructor reads preferences through
     * GJApplication.getContext(). That context must therefore be ready before the first
     * getInstance call.
     */
    private static LoginHelper mInstance = new LoginHelper();

    private static final String TAG = "LoginHelper";

    public static final String PREF_USER_INFO = "xiche_userinfo";

    /**
     * File name of the old version user information, deprecated
     */
    @Deprecated
    public static final String KEY_SLUSER_INFO = "sl_user_info";

    /**
     * @deprecated The old version user information preference, should be
     *             deleted
     */
    @Deprecated
    public static final String PREF_USER_INFO_OLD = "sl_userinfo";

    private static final String LOGIN_ID = "loginId";

    private static final String LOGIN_NAME = "loginName";

    private static final String ISPHONE = "isPhone";

    private static final String WAPSESSIONID = "wapSessionId";

    private static final String CREDIT = "credit";// jifeng

    private static final String TOKEN = "Token";

    private SLUser mUser;

    public LoginHelper() {
        initLoginStatus();
    }

    public static LoginHelper getInstance() {
        return mInstance;
    }

    /**
     * If the migration finds no file, mUser becomes null. It does not keep the empty user read
     * from preferences, and isLogin is false in both cases.
     */
    public void initLoginStatus() {
        // 从Preferences读取
        mUser = getUserFromPreferences(GJApplication.getContext());

        if (!isLogin()) {
            // preference没有读取成功，从旧版本读取
            mUser = getSLUserFromOldVersion();
            if (isLogin()) {
                // 保存到新的Preferences
                SLLog.d(TAG, "update login info " + mUser.toString());
                saveUserToPreferences(GJApplication.getContext(), mUser);
            }
        }

    }

    public String getToken() {
        // Returns "" when not logged in, so callers never get null from here.
        return isLogin() ? mUser.token : "";
    }

    public String getLoginId() {
        return isLogin() ? mUser.loginId : "";
    }

    public String getPhone() {
        // Returns the user's isPhone field.
        return isLogin() ? mUser.isPhone : "";
    }

    public boolean isLogin() {
        return mUser != null && (!TextUtils.isEmpty(mUser.token)) && (!TextUtils.isEmpty(mUser.loginId));
    }

    /**
     * A null argument is logged and ignored, so the current user is kept rather than cleared.
     */
    public void saveLoginInfo(SLUser data) {
        if (data == null) {
            SLLog.w(TAG, "saveSLUser error, data is null.");
        } else {
            mUser = data;
            saveUserToPreferences(GJApplication.getContext(), data);
        }
    }

    /**
     * Preferences are cleared before mUser is nulled and before the events are posted, so
     * subscribers see a logged-out state.
     */
    public void logout() {
        // 退出登录删除本地信息
        clearUserPreferences(GJApplication.getContext());
        mUser = null;
        CCarHelper.deleteLocalMyCars();
        CFavoriteAddressHelper.deleteLocalMyAddresses();
        // 发送登出通知
        EventBus.getDefault().post(new LogoutEvent());

        // 通知登出消息
        EventBus.getDefault().post(new RefreshOrderListEvent());
        EventBus.getDefault().post(new RefreshTaskListEvent());
    }

    /**
     * An expired token is handled exactly like a manual logout.
     */
    public void tokenExpired() {
        logout();
    }

    private void saveUserToPreferences(Context context, SLUser data) {
        if (null != data) {
            SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString(LOGIN_ID, data.loginId);
            editor.putString(LOGIN_NAME, data.loginName);
            editor.putString(ISPHONE, data.isPhone);
            editor.putString(WAPSESSIONID, data.wapSessionId);
            editor.putString(CREDIT, data.credit);// jifeng
            editor.putString(TOKEN, data.token);

            // commit writes synchronously on the calling thread and returns only after the write
            // is done.
            editor.commit();
        }
    }

    private void clearUserPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.clear();

        editor.commit();
    }

    private SLUser getUserFromPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SLUser data = new SLUser();
        // Missing keys default to "", so a fresh install yields an empty user for whom isLogin is
        // false.
        data.loginId = pref.getString(LOGIN_ID, "");
        data.loginName = pref.getString(LOGIN_NAME, "");
        data.isPhone = pref.getString(ISPHONE, "");
        data.wapSessionId = pref.getString(WAPSESSIONID, "");
        data.credit = pref.getString(CREDIT, "");// jifeng
        data.token = pref.getString(TOKEN, "");
        return data;
    }

    @Deprecated
    public SLUser getSLUserFromOldVersion() {
        SLUser data = null;
        Context context = GJApplication.getContext();

        // The old user was stored as a serialized SLUser file in the app's private files
        // directory.
        File f = new File(context.getFilesDir().getPath() + File.separator + KEY_SLUSER_INFO);
        if (f.exists()) {
            data = (SLUser) SLStreamUtil.deserializeObject(f.getAbsolutePath());
            SLLog.d(TAG, "getSLUser:" + f + " user:" + data);
            // The file is deleted after any read attempt, even when deserialization returns null,
            // so migration is attempted at most once.
            f.delete();

            // 添加Token兼容
            if (null != data) {
                // Only an empty token or loginId is filled from the old preferences. Those
                // preferences are left in place.
                SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO_OLD, Context.MODE_PRIVATE);
                if (TextUtils.isEmpty(data.token)) {
                    SLLog.d(TAG, "user has no token");
                    data.token = pref.getString(TOKEN, "");// 从老版本获取信息填充
                }
                if (TextUtils.isEmpty(data.loginId)) {
                    SLLog.d(TAG, "user has no loginId");
                    data.loginId = pref.getString(LOGIN_ID, "");
                }

            }
        }
        return data;
    }

    public static void startLoginPage(String title, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Opens the page registered as "normal_page_validate" with request code 1, passing the
        // title in the bundle.
        SLNavigation.startPageForResult(fragment, bundle, "normal_page_validate", 1);
    }

    public static void startLoginPage(String title, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        SLNavigation.startPageForResult(activity, bundle, "normal_page_validate", 1);
    }

    public static void startLoginPage(Fragment fragment) {
        // The no-title overloads use the default title "登录".
        startLoginPage("登录", fragment);
    }

    public static void startLoginPage(Activity activity) {
        startLoginPage("登录", activity);
    }

}
