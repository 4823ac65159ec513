/*
 * Runs AsyncTasks on a chosen executor and checks whether the app's task is the front one among
 * the running tasks.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * 异步任务执行与前后台判断。
 */
public class SLApolloUtils {

    /**
     * 执行 AsyncTask：serial 为 true 时按顺序在串行线程执行，否则放到线程池并行执行。
     */
    public static <P, G, R> void execute(boolean serial, AsyncTask<P, G, R> task, P... params) {
        // SERIAL_EXECUTOR runs tasks one at a time in submit order, while THREAD_POOL_EXECUTOR
        // lets them overlap.
        task.executeOnExecutor(serial ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * 本应用的任务不在最前台时返回 true。
     */
    public static boolean isApplicationSentToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // A missing top activity, or one from another package, counts as background, and so
            // does a null or empty task list below.
            return topActivity == null || !topActivity.getPackageName().equals(context.getPackageName());
        }
        return true;
    }
}
