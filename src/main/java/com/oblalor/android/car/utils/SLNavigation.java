/*
 * Opens app screens by page key and builds full-width dialogs. Every public startPage and
 * startPageForResult overload funnels into one private startPageForResult, which looks the key up
 * in NavigationFactory, logs it, and first lets a matching component from ComponentsManager open
 * the page; only when none is returned does it build an Intent, either for the registered activity
 * or for FragmentContainerActivity carrying the fragment's class name. Request code and flag
 * default to -1: Android delivers no result for a negative request code, and -1 marks that no
 * flags are set. startHomeTab and startImageViewer build their intents directly without the key
 * table.
 */
package com.oblalor.android.car.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.activities.ImageViewerActivity;
import com.oblalor.android.car.components.ComponentInfo;
import com.oblalor.android.car.components.ComponentsManager;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.utils.SLLog;

import java.util.ArrayList;

public class SLNavigation {

    /**
     * Tag for the debug line written on each key-based navigation.
     */
    private static final String TAG = "Navigation";

    /** 默认请求码 */
    private static final int DEFAULT_REQUEST_CODE = -1;

    /** 默认标志 */
    private static final int DEFAULT_INTENT_FLAG = -1;

    /**
     * 获取一个全屏的Dialog
     *
     * @param context
     * @param resource
     *            对应的XML资源
     * @return
     */
    public static Dialog getCustomDialog(Context context, int resource) {
        // Builds the dialog but does not show it; the caller calls show() after any further setup.
        Dialog dialog = new Dialog(context);
        Window win = dialog.getWindow();

        // Window features must be requested before content is added, which is why this comes
        // before setContentView.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the inflated layout to draw any visible frame.
        win.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(resource);
        // Width and gravity are set on the window's attribute object after the content is set,
        // stretching it to the parent width and centering it.
        win.getAttributes().width = LayoutParams.MATCH_PARENT;
        win.getAttributes().gravity = Gravity.CENTER;

        return dialog;
    }

    public static Dialog getCustomDialog(Context context, int resource, boolean cancleable) {
        Dialog dialog = new Dialog(context);
        // With cancleable false, the back key does not dismiss the dialog; the rest matches the
        // two-argument version.
        dialog.setCancelable(cancleable);
        Window win = dialog.getWindow();

        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(resource);
        win.getAttributes().width = LayoutParams.MATCH_PARENT;
        win.getAttributes().gravity = Gravity.CENTER;

        return dialog;
    }

    /**
     * @param activity
     * @param arguments
     *            参数
     * @param normalPage
     */
    public static void startPage(Activity activity, Bundle arguments, String normalPage) {
        // Passes -1 for both request code and flag, so the page opens with no result expected and
        // no flags set.
        startPageForResult(activity, null, arguments, normalPage, DEFAULT_REQUEST_CODE, DEFAULT_INTENT_FLAG);
    }

    /**
     * 带Intent标志
     *
     * @param activity
     * @param arguments
     *            参数
     * @param normalPage
     * @param intentFlag
     *            Intent标志
     */
    public static void startPage(Activity activity, Bundle arguments, String normalPage, int intentFlag) {
        // The given flag replaces the intent's flags, while the request code stays -1.
        startPageForResult(activity, null, arguments, normalPage, DEFAULT_REQUEST_CODE, intentFlag);
    }

    /**
     * 带回调
     *
     * @param activity
     * @param arguments
     *            参数
     * @param normalPage
     * @param requestCode
     */
    public static void startPageForResult(Activity activity, Bundle arguments, String normalPage, int requestCode) {
        // A non-negative requestCode returns the result to this activity's onActivityResult.
        startPageForResult(activity, null, arguments, normalPage, requestCode, DEFAULT_INTENT_FLAG);
    }

    public static void startPageForResult(Fragment fragment, Bundle arguments, String normalPage) {
        // A detached fragment has no activity to build the Intent with, so the call is dropped
        // without error.
        if (fragment.getActivity() != null) {
            startPageForResult(fragment.getActivity(), fragment, arguments, normalPage, DEFAULT_REQUEST_CODE,
                    DEFAULT_INTENT_FLAG);
        }
    }

    public static void startPageForResult(Fragment fragment, Bundle arguments, String normalPage, int requestCode) {
        if (fragment.getActivity() != null) {
            // Passing the fragment along makes the result go to the fragment's own
            // onActivityResult.
            startPageForResult(fragment.getActivity(), fragment, arguments, normalPage, requestCode,
                    DEFAULT_INTENT_FLAG);
        }
    }

    public static void startPageForResult(Fragment fragment, Bundle arguments, String normalPage,
                                          int requestCode, int intentFlag) {
        if (fragment.getActivity() != null) {
            startPageForResult(fragment.getActivity(), fragment, arguments, normalPage, requestCode, intentFlag);
        }
    }

    /**
     * 带回调和Intent Flag
     *
     * @param activity
     * @param arguments
     *            参数
     * @param normalPage
     * @param requestCode
     * @param intentFlag
     *            Intent Flag
     */
    public static void startPageForResult(Activity activity, Bundle arguments, String normalPage,
                                          int requestCode, int intentFlag) {
        startPageForResult(activity, null, arguments, normalPage, requestCode, intentFlag);
    }

    /**
     * activity/fragment 跳转页面
     *
     * @param activity
     * @param fragment
     *            如果是fragment 启动页面,fragment不为空
     * @param arguments
     * @param normalPage
     * @param requestCode
     * @param intentFlag
     */
    private static void startPageForResult(Activity activity, Fragment fragment, Bundle arguments, String normalPage,
                                           int requestCode, int intentFlag) {
        // The lookup and log happen before the component check, so the log records the table entry
        // even when a component opens the page.
        NavigationRequest request = NavigationFactory.getRequest(normalPage);
        logNavigationName(request);

        // 如果模块开启,优先进入模块的入口
        ComponentInfo componentInfo = getComponent(normalPage);
        // A returned component takes precedence and is given only the activity, so arguments,
        // flags, request code and fragment are not used on that path.
        if (componentInfo != null) {
            componentInfo.open(activity);
            return;
        }

        Intent intent = null;
        // Reads the package-private field that the NavigationRequest constructor set.
        switch (request.navigationType) {
            case ACTIVITY:
                intent = new Intent(activity, request.getActivityClass());
                if (arguments != null) {
                    intent.putExtras(arguments);
                }
                break;
            case FRAGMENT:
                intent = new Intent(activity, FragmentContainerActivity.class);
                if (arguments != null) {
                    intent.putExtras(arguments);
                }
                // fragment_class is put after the arguments, so an argument under that key is
                // overwritten; a Bundle holding fragment_class "x" still ends with the registered
                // fragment's name.
                intent.putExtra("fragment_class", request.getFragmentName());
                break;
            // Fallback that opens the container with neither arguments nor a fragment name.
            default:
                intent = new Intent(activity, FragmentContainerActivity.class);
                break;
        }

        // setFlags replaces rather than adds; passing Intent.FLAG_ACTIVITY_CLEAR_TOP leaves
        // exactly that flag set, and -1 leaves the intent's flags untouched.
        if (intentFlag != DEFAULT_INTENT_FLAG) {
            intent.setFlags(intentFlag);
        }

        // 如果Context是Activity,那么统一在startActivityForResult回调onActivityResult
        // Fragment只能在自身的onActivityResult中回调
        if (fragment != null) {
            // Starting through the fragment delivers the result to the fragment's onActivityResult
            // instead of only the host activity's.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens clazz with FLAG_ACTIVITY_CLEAR_TOP, so if an instance is already in the task the
     * activities above it are finished, and passes the tab index as current_item; a null activity
     * or class does nothing.
     */
    public static void startHomeTab(Activity activity, int currentTab, Bundle extra, Class clazz) {

        if (activity != null && clazz != null) {
            Intent intent = new Intent(activity, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A null extra gets a fresh Bundle so the tab index can still be added.
            if (extra == null) {
                extra = new Bundle();
                SLLog.d("", "bundle:" + extra);
            }
            // Written into the caller's Bundle, replacing any current_item it already held.
            extra.putInt("current_item", currentTab);
            intent.putExtras(extra);
            activity.startActivity(intent);
        }
    }

    /**
     * 图集
     *
     * @param activity
     * @param extra
     * @param thumbs
     * @param position
     */
    public static void startImageViewer(Activity activity, Bundle extra, ArrayList<SLImageBean> thumbs, int position) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // extra must be non-null because the thumbs list is stored into it, which also changes the
        // caller's Bundle.
        extra.putParcelableArrayList("thumbs", thumbs);
        intent.putExtras(extra);
        // pos is added after the Bundle's extras, so it overrides any pos already in extra.
        intent.putExtra("pos", position);
        activity.startActivity(intent);
    }

    /**
     * 获取模块的ComponentInfo
     *
     * @param nomalPage
     * @return
     */
    public static ComponentInfo getComponent(String nomalPage) {
        // A non-null result means the page key is served by a component instead of the
        // NavigationFactory entry.
        return ComponentsManager.getInstance().getComponentInfo(nomalPage);
    }

    private static void logNavigationName(NavigationRequest request) {
        // Logs the type, fragment name and activity class, such as type:  ACTIVITY [null]  ,
        // [class ...], since the unused field prints as null.
        SLLog.d(TAG, request.getInfo());
    }
}
