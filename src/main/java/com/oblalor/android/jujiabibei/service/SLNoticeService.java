/*
 * Runs in the background, polls a server for operation notices on a timer and shows them as a
 * status-bar notification or sends them as a broadcast. onCreate starts a background HandlerThread
 * with a ServiceHandler. Each onStartCommand posts a message, and handling it calls doTask, which
 * issues the notice request through SLServiceClient and schedules the next message DELAY_TIME
 * later, so every start begins its own repeating chain. Responses go through downloadListener to
 * onListComplete, which counts the parsed notices and passes a positive count to notifyNotice.
 * onDestroy cancels the notification and stops the thread.
 */
package com.oblalor.android.jujiabibei.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.jujiabibei.model.SLNoticeMessage;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.jujiabibei.utils.SLJsonParser;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.jujiabibei.utils.SLUtil;
import com.oblalor.android.lib.net.RequestEntry;
import com.oblalor.android.lib.net.RequestHandler;
import com.oblalor.android.lib.net.RequestListener;

import java.io.InputStream;
import java.lang.ref.WeakReference;

abstract public class SLNoticeService extends Service {

    public static final String TAG = "SLNoticeService";
    public static final String SERVICE_NOTIFY_UNREAD = "com.oblalor.android.car.notify";

    public static final String REFRESH = "com.oblalor.android.jujiabibei.service.refresh";

    /**
     * The interval in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes. It is a
     * non-final static, so a change affects the next message that doTask schedules.
     */
    public static int DELAY_TIME = 5 * 60 * 1000;

    @SuppressWarnings("unused")
    protected Looper mServiceLooper;
    /**
     * This handler is bound to the background thread's looper, so handleMessage and doTask run off
     * the main thread.
     */
    protected ServiceHandler mServiceHandler;

    protected PowerManager.WakeLock mWakeLock;
    protected WifiManager.WifiLock mWifiLock;

    /**
     * doNotify and onDestroy both use the id R.string.sl_notice_notify_title with this manager, so
     * the cancel in onDestroy removes the notification that doNotify posted.
     */
    protected NotificationManager mNM;

    protected MyBinder myBinder = new MyBinder();
    SharedPreferences settings;

    public boolean isOauthing = false;

    /**
     * Gives clients bound from this package the running service instance through getService.
     */
    public class MyBinder extends Binder {
        SLNoticeService getService() {
            return SLNoticeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        SLLog.d(TAG, "SLNoticeService.onBind");
        return myBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        SLLog.d(TAG, "SLNoticeService.onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SLLog.d(TAG, "SLNoticeService.onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * The wake lock is created only when none exists yet. The handler thread must be running
     * before onStartCommand, because fetchNewNotices posts to mServiceHandler.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SLLog.d(TAG, "SLNoticeService.onCreate");
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null && mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        HandlerThread thread = new HandlerThread("ServiceHandler",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(this, thread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLLog.d(TAG, "SLNoticeService.onDestroy");
        try {
            // An exception here is caught so that the handler cleanup below still runs.
            mNM.cancel(R.string.sl_notice_notify_title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mServiceHandler != null) {
            // Removing all pending messages, the null token matching every one, drops the
            // scheduled next poll. Quitting the looper then ends the background thread.
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler.getLooper().quit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        SLLog.d(TAG, "onStartCommand,flags:" + flags + " startId:" + startId);

        // fetchNewNotices never reads the intent, so the null intent that a START_STICKY restart
        // may deliver is harmless.
        fetchNewNotices(intent, startId);
        return START_STICKY;
    }

    /**
     * The request is handed to SLServiceClient and its result arrives later through
     * downloadListener. The finally block schedules the next poll even when the call throws, so
     * polling continues after a failure.
     */
    protected void doTask() {
        try {
            SLServiceClient serviceClient = SLServiceClient.getInstance();
            serviceClient.getOperationNotice(GJApplication.getContext(),
                    downloadListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // With the default DELAY_TIME this message arrives about 300000 ms later and triggers
            // doTask again.
            Message msg = mServiceHandler.obtainMessage();
            mServiceHandler.sendMessageDelayed(msg, DELAY_TIME);
        }
    }

    private void fetchNewNotices(Intent intent, final int startId) {
        SLLog.d(TAG, "fetchNewNotices.");
        try {
            SLLog.d(TAG, "SLNoticeService.onStartCommand.");

            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            mServiceHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Holds the service through a WeakReference, so queued messages do not keep the service
     * reachable. Once the service has been collected, the message is dropped and the polling chain
     * stops.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<SLNoticeService> mService;

        public ServiceHandler(SLNoticeService service, Looper looper) {
            super(looper);

            mService = new WeakReference<SLNoticeService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            SLNoticeService service = mService.get();
            if (service != null) {
                switch (msg.what) {
                default:
                    break;
                }
                // Every message triggers a poll, whatever its what value.
                service.doTask();
            }
        }

    }

    /**
     * Shows a notice in the status bar using a custom RemoteViews layout. Tapping it opens the
     * app's launch activity, and the notification clears itself after the tap.
     */
    protected void doNotify(int count, SLNoticeMessage noticeMessage) {
        SLLog.d(TAG, "doNotify:" + count + " message:" + noticeMessage);

        String title = "新通知";
        // This text is used when no message is given; for example, count 3 gives "3条新通知".
        String content = count + "条新通知";

        Notification notification = new Notification(
                R.drawable.sl_ic_search_normal, "", System.currentTimeMillis());
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.sl_notify_view);
        // A non-null message replaces both the title and the content, so the count is then not
        // shown.
        if (noticeMessage != null) {
            title = noticeMessage.title;
            content = noticeMessage.content;
        }

        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.content, content);

        notification.contentView = remoteViews;
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and updates it
        // instead of creating a new one each time.
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The fixed id makes a new notice replace the previous one instead of stacking.
        mNM.notify(R.string.sl_notice_notify_title, notification);
    }

    /**
     * Forwards each completed request to onListComplete, so the response is handled there.
     */
    protected RequestListener downloadListener = new RequestHandler() {
        @Override
        public void onComplete(RequestEntry requestEntry) {
            onListComplete(requestEntry);
        }
    };

    /**
     * Status 0 with a stream is parsed. Status -2 matches what SLServiceClient.isNetworkAvailable
     * sets when there is no network, and it is only logged, as are -3 and any other status.
     */
    public void onListComplete(RequestEntry requestEntry) {
        if (requestEntry == null) {
            SLLog.d(TAG, "get notice failed.");
        } else {
            // The response body arrives as an InputStream in userData.
            InputStream stream = (InputStream) requestEntry.userData;
            SLLog.d(TAG, "onComplete." + requestEntry.statusCode + " stream:"
                    + stream);
            if (stream != null && requestEntry.statusCode == 0) {
                try {
                    // This string is used only for the log line below.
                    String tempData = SLStreamUtil
                            .getStringFromInputStream(stream);
                    SLLog.d(TAG,
                            "getOperationNotice");
                    SLLog.longLog(TAG, "getOperationNotice.data:"
                            + tempData);
                    // 流已被读取一次，重置后再解析
                    stream.reset();

                    SLData<SLNoticeMessage> slData = SLJsonParser
                            .parseNoticeMessages(stream);
                    SLLog.longLog(TAG,
                            "getOperationNotice.sldata:"
                                    + slData.toString());
                    // The count starts as the list size, and the first element becomes the message
                    // shown. A filterMessage result above -1 replaces the count: for 5 notices, a
                    // result of 2 gives 2, a result of 0 suppresses the notice, and -1 keeps 5.
                    int count = 0;
                    SLNoticeMessage noticeMessage = null;
                    if (slData != null && slData.mDataList != null
                            && slData.mDataList.size() > 0) {
                        count = slData.mDataList.size();
                        noticeMessage = slData.mDataList.get(0);
                        int messsageCount = SLUtil
                                .filterMessage(slData.mDataList);
                        if (messsageCount > -1) {
                            count = messsageCount;
                        }
                    }
                    if (count > 0) {
                        notifyNotice(count, noticeMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestEntry.statusCode == -2
                    || requestEntry.statusCode == -3) {
                SLLog.d(TAG,
                        "requestEntry.statusCode==-2||requestEntry.statusCode==-3");
            } else {
                SLLog.d(TAG, "requestEntry.else");
            }
        }

    }

    /**
     * When the app is in the background, a notification is posted. Otherwise the open UI receives
     * a SERVICE_NOTIFY_UNREAD broadcast with the count in the "count" extra.
     */
    public void notifyNotice(int count, SLNoticeMessage noticeMessage) {
        if (SLApolloUtils.isApplicationSentToBackground(this)) {
            SLLog.d(TAG, "notifyNotice:" + count);
            doNotify(count, noticeMessage);
        } else {
            SLLog.d(TAG, "don't notify,only sendbroadcast." + count);
            Intent intent = new Intent(SERVICE_NOTIFY_UNREAD);
            intent.putExtra("count", count);
            sendBroadcast(intent);
        }
    }

}
