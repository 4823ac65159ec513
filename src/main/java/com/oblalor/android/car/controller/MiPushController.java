/*
 * Wraps the MiPush SDK in a lazily created singleton. init stores the Context, registerPush starts
 * registration, and results come back as Messages passed to sendMessage, which the inner Handler
 * runs on its Looper's thread. A registration message resets topic subscriptions to the app
 * version and reports the registration id with the device id, login id and version. A push message
 * is first reported back by its push_message_id. It is then opened at once if it came from a
 * tapped notification, or else handed to PushHelper, which either shows a notification or routes
 * the URI through OpenApiController on the activity given to setPushActivity.
 */
package com.oblalor.android.car.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.car.openapi.OpenApiController;
import com.oblalor.android.car.openapi.OpenApiUtils;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.mipushcollect.MiPushCollectController;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送管理类
 */
public class MiPushController {

    private static final String TAG = MiPushController.class.getSimpleName();

    /**
     * Created on the first getInstance call; every later caller shares this instance along with
     * its Context, handler and PushHelper.
     */
    private static MiPushController sInstance = null;

    //小米推送的APPID和APPKEY
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private Context mContext;

    /**
     * Stays null until a MSG_REG_OK message has been handled.
     */
    public String mMiPushRegId;

    public static final int MSG_REG_OK = 1;
    public static final int MSG_REC_PUSH = 2;

    private MiPushController() {
    }

    /**
     * Must run before registerPush or any sendMessage, because registration, topic calls, the
     * device id lookup and starting activities all use this Context.
     */
    public void init(Context ctx) {
        mContext = ctx;
    }

    public static MiPushController getInstance() {
        if (sInstance == null) {
            sInstance = new MiPushController();
        }

        return sInstance;
    }

    /**
     * 注册小米推送
     */
    public void registerPush() {
        // The resulting registration id is stored in this class only after a MSG_REG_OK message
        // carrying it as a String reaches sendMessage.
        MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance; that thread must have a Looper, and every message is handled
     * there.
     */
    private MiPushHandler mHandler = new MiPushHandler();

    /**
     * Expects MSG_REG_OK with a String obj or MSG_REC_PUSH with a MiPushMessage obj; the handler
     * ignores any other what value.
     */
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public class MiPushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_REG_OK: {
                    // The obj is cast straight to String, so a registration message with another
                    // type of obj throws here.
                    mMiPushRegId = (String) msg.obj;
                    /**
                     * 先取消订阅之前订阅的所有主题
                     * 再订阅当前版本号作为主题
                     */
                    List<String> topics = MiPushClient.getAllTopic(mContext);
                    // Unsubscribes from each topic the device currently holds, so topics from
                    // earlier versions are not kept alongside the new one.
                    for (String t : topics) {
                        MiPushClient.unsubscribe(mContext, t, null);
                    }

                    String topic = GJApplication.VERSION_ID;
                    // The topic is the app's version id, so a push sent to that topic reaches
                    // devices running this version.
                    MiPushClient.subscribe(mContext, topic, null);

                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId needs the phone-state permission; its value is reported together
                    // with the registration id, login id and version.
                    String imei = tm.getDeviceId();
                    //把regID发送到服务端
                    MiPushCollectController.getInstance().requestCollectPushRegId(mMiPushRegId, imei, LoginHelper.getInstance().getLoginId(), GJApplication.VERSION_ID);
                    break;
                }
                case MSG_REC_PUSH: {
                    MiPushMessage miPushMessage = (MiPushMessage) msg.obj;
                    String jsonStr = miPushMessage.getContent();
                    // Both branches report receipt before acting on the message, so the receipt is
                    // already sent even if opening the page then fails.
                    if (miPushMessage.isNotified()) {
                        receiveOkAndTellToServer(jsonStr);
                        //通知栏消息被点击，打开对应页面
                        Uri uri = OpenApiUtils.jsonToUri(jsonStr);
                        // The URI comes from OpenApiUtils.jsonToUri on the raw content, and the
                        // system picks whichever activity handles it.
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is needed because mContext need not be an Activity, and
                        // starting an activity from a non-Activity Context without this flag
                        // fails.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else {
                        //收到透传消息
                        receiveOkAndTellToServer(jsonStr);
                        //根据跳转路径规则，跳转对应页面。

                        pushHelper.exec(miPushMessage);
                    }
                }
                break;
            }
        }
    }

    /**
     * 收到消息了，并告诉服务端
     *
     * @param jsonStr
     */
    private void receiveOkAndTellToServer(String jsonStr) {
        // optString returns an empty string when push_message_id is missing, so such payloads send
        // nothing; malformed JSON is only logged.
        try {
            JSONObject json = new JSONObject(jsonStr);
            String messageId = json.optString("push_message_id");
            if (!TextUtils.isEmpty(messageId)) {
                MiPushCollectController.getInstance().requestCollectPushLaunch(messageId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared between setPushActivity and the MSG_REC_PUSH branch of the handler.
     */
    private PushHelper pushHelper = new PushHelper();

    /**
     * The message is kept in a field so showDefaultNotification can read its title and description
     * later in the same exec call.
     */
    class PushHelper {

        /**
         * Null until setPushActivity is called; while it is null or finishing, exec drops
         * foreground messages.
         */
        private Activity activity;
        private MiPushMessage message;

        public void init(Activity act) {
            this.activity = act;
        }

        public void exec(MiPushMessage message) {
            // Stored before branching, because showDefaultNotification reads title and desc from
            // this field rather than from a parameter.
            this.message = message;

            //将JSON转化为URI
            Uri uri = OpenApiUtils.jsonToUri(this.message.getContent());

            // When SLApolloUtils reports the app as sent to the background, no activity is needed
            // and a notification is shown instead.
            if (SLApolloUtils.isApplicationSentToBackground(GJApplication.getContext())) {
                showDefaultNotification(uri);
            } else {
                // In the foreground with no live activity, the message is dropped and no
                // notification is shown.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                Intent intent = new Intent();
                intent.setData(uri);

                // The URI replaces the activity's current intent before OpenApiController is
                // created from that activity.
                activity.setIntent(intent);

                OpenApiController openApiController = new OpenApiController(activity);
                openApiController.execute();
            }
        }

        /**
         * 显示通知栏
         *
         * @param uri
         */
        private void showDefaultNotification(Uri uri) {
            // A fixed id, so each notification from this method replaces the one it showed before
            // instead of stacking.
            int defaultNotificationId = 2;
            Notification mNotification = new Notification();
            // 设置通知在状态栏显示的图标
            mNotification.icon = R.drawable.c_icon;
            // 当前通知提示时间
            mNotification.when = System.currentTimeMillis();
            // 提示
            mNotification.defaults |= Notification.DEFAULT_SOUND;
            // AUTO_CANCEL removes the notification once the user taps it.
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The wrapped intent carries the URI, so tapping the notification opens the page the
            // payload points to.
            PendingIntent pi = PendingIntent.getActivity(GJApplication.getContext(), 0, intent, 0);

            // Title and text stay empty when the content is not valid JSON, and optString also
            // gives empty strings for missing title or desc keys.
            String title = "";
            String summery = "";

            try {
                JSONObject json = new JSONObject(message.getContent());
                title = json.optString("title");
                summery = json.optString("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mNotification.setLatestEventInfo(GJApplication.getContext(), title, summery, pi);
            NotificationManager mNotificationManager = (NotificationManager) GJApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(defaultNotificationId, mNotification);
        }
    }

    /**
     * 设置透传消息到达时用来跳转的页面
     *
     * @param activity
     */
    public void setPushActivity(Activity activity) {
        // A later call replaces the activity set by an earlier one.
        pushHelper.init(activity);
    }
}
