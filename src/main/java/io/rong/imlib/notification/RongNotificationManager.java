/*
 * Collects incoming notification messages into an in-memory list grouped by conversation and shows
 * one system notification that summarizes them. receiveNewNotificationMsg first stores the
 * message, then rebuilds the notification, whose title, text and tap target all depend on how many
 * conversations are cached. init must run before getInstance returns anything but null. Every post
 * uses one fixed notification id, so each new post replaces the previous summary.
 * removeNotificationMsgFromCache empties the cache and withdraws the notification.
 */
package io.rong.imlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.Res;
import io.rong.imlib.push.PushContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RongNotificationManager extends ContextWrapper{

    private final static String TAG = "RongNotificationManager";

    /**
     * Android API level 16, from which Notification.Builder.build() is available; older devices
     * take the legacy constructor path in sendNotification.
     */
    private final int NEW_NOTIFICATION_LEVEL = 16;

    /**
     * Every notification is posted and cancelled under this single id, so a new post replaces the
     * previous summary instead of stacking.
     */
    private final int notificationId = 0;

    /**
     * Set once by init and never replaced; stays null until init runs.
     */
    private static RongNotificationManager sInstance;

    /**
     * One entry per conversation, in first-arrival order; title, text and tap target all read its
     * size, and it grows until removeNotificationMsgFromCache clears it.
     */
    private ArrayList<RongNotificationContact> contactList =
            new ArrayList<RongNotificationContact>();

    /**
     * Wraps the given context, so getSystemService, getString and getApplicationInfo below resolve
     * against it.
     */
    private RongNotificationManager(Context base) {
        super(base);
    }

    /**
     * Only the first call creates the instance; later calls, even with another context, are
     * ignored.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongNotificationManager(context);
        }
    }

    public static RongNotificationManager getInstance() {
        return sInstance;
    }

    /**
     * Storing must come first: the notification built next reads contactList, so reversing the
     * order would show counts and titles that leave out this message.
     */
    public void receiveNewNotificationMsg(RongNotificationMessage message) {
        Log.i(TAG,"ReceiveNewNotificationMsg:"+message.getUserId()+"|"+message.getUserName());
        storeMsgToCache(message);
        sendNotification(message);
    }

    /**
     * Empties the cache and cancels notification id 0, so the next message starts a fresh summary
     * with one contact.
     */
    public void removeNotificationMsgFromCache() {
        Log.i(TAG,"RemoveNotificationMsgFromCache");
        contactList.clear();

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Groups the message under a contact keyed by channel id for group, discussion and chatroom
     * types, and by sender user id otherwise; the contact's name is the channel name or user name
     * to match. For example, two private messages from user u1 yield one contact with two
     * messages, and a later message in group g1 adds a second contact keyed g1. Integer.parseInt
     * throws NumberFormatException if the channel type is not a number, and unknown numbers map to
     * PRIVATE through setValue.
     */
    public void storeMsgToCache(RongNotificationMessage message) {
        Log.i(TAG,"storeMsgToCache. size is "+contactList.size());
        // On an empty list the message always starts the first contact, the same result the
        // loop-then-append path below gives.
        if (contactList.size() == 0) {
            RongNotificationContact tmpContact;
            if (ConversationType.GROUP == ConversationType.setValue
                (Integer.parseInt(message.getMsgChannelType())) ||
                    ConversationType.DISCUSSION == ConversationType.setValue
                            (Integer.parseInt(message.getMsgChannelType()))||
                    RongIMClient.ConversationType.CHATROOM.getValue() ==
                            Integer.parseInt(message.getMsgChannelType())) {
                tmpContact = new RongNotificationContact(message.getMsgChannelId(),
                        message.getMsgChannelName());
            } else {
                tmpContact = new RongNotificationContact(message.getUserId(),
                        message.getUserName());
            }

            RongNotificationContact.NotificationMsg tmpMsg = tmpContact.new
                    NotificationMsg(message.getMsgTitle(),
                    message.getMsgContent(), message.getMsgChannelId(),
                    message.getMsgChannelName(), message.getMsgChannelType());
            tmpContact.AddToMessageList(tmpMsg);
            contactList.add(tmpContact);
            return;
        }

        // Linear search for a contact with the same key; the first match takes the message and
        // ends the method.
        for (RongNotificationContact contact : contactList) {

            String id = "";
            if (ConversationType.GROUP == ConversationType.setValue
                (Integer.parseInt(message.getMsgChannelType())) ||
                    ConversationType.DISCUSSION == ConversationType.setValue
                            (Integer.parseInt(message.getMsgChannelType())) ||
                    RongIMClient.ConversationType.CHATROOM.getValue() ==
                            Integer.parseInt(message.getMsgChannelType())) {
                id = message.getMsgChannelId();
            } else {
                id = message.getUserId();
            }

            if (contact.getContactId().equals(id)) {
                RongNotificationContact.NotificationMsg tmpMsg = contact.new
                        NotificationMsg(message.getMsgTitle(),
                        message.getMsgContent(), message.getMsgChannelId(),
                        message.getMsgChannelName(), message.getMsgChannelType());
                Log.i(TAG,"old contact.new msg");
                contact.AddToMessageList(tmpMsg);
                return;
            }
        }

        // No contact matched, so the message opens a new conversation entry appended at the end.
        RongNotificationContact tmpContact;
        if (ConversationType.GROUP == ConversationType.setValue
            (Integer.parseInt(message.getMsgChannelType())) ||
                ConversationType.DISCUSSION == ConversationType.setValue
                        (Integer.parseInt(message.getMsgChannelType()))||
                RongIMClient.ConversationType.CHATROOM.getValue() ==
                        Integer.parseInt(message.getMsgChannelType())) {
            tmpContact = new RongNotificationContact(message.getMsgChannelId(),
                    message.getMsgChannelName());
        } else {
            tmpContact = new RongNotificationContact(message.getUserId(),
                    message.getUserName());
        }
        RongNotificationContact.NotificationMsg tmpMsg = tmpContact.new
                NotificationMsg(message.getMsgTitle(),
                message.getMsgContent(), message.getMsgChannelId(),
                message.getMsgChannelName(), message.getMsgChannelType());
        tmpContact.AddToMessageList(tmpMsg);
        Log.i(TAG,"Add new contact");
        contactList.add(tmpContact);
    }


    /**
     * Builds the ticker, large icon, tap intent, title and text from the current cache, then posts
     * the result under the shared id.
     */
    public void sendNotification(RongNotificationMessage message) {
        Context context = RongNotificationManager.getInstance();

        String tickText = getString(Res.getInstance(this).string
                ("rc_notification_ticker_text"));
        Bitmap appIcon = getAppIcon(context);
        PendingIntent contentIntent = buildPendingIntent(context, message);
        String notitle = getNotificationTitle(context);
        String notifyCon = getNotificationContent(context);

        Log.i(TAG,"send. title:"+notitle);

        Log.i(TAG,"android.os.Build.VERSION.SDK_INT is"+android.os.Build.VERSION.SDK_INT);
        Notification notification;
        // Below API level 16 the legacy constructor and setLatestEventInfo are used, with the
        // launcher icon, auto-cancel and default sound only. From 16 on, the builder adds the app
        // bitmap as large icon, a library drawable as small icon, and all defaults: sound,
        // vibration and lights.
        if (Build.VERSION.SDK_INT < NEW_NOTIFICATION_LEVEL) {
            int icon = getApplicationInfo().icon;
            notification = new Notification(icon, tickText,
                    System.currentTimeMillis());
            notification.setLatestEventInfo(context, notitle,
                    notifyCon, contentIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults =Notification.DEFAULT_SOUND;
        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setLargeIcon(appIcon)
                    .setSmallIcon(Res.getInstance(this).drawable("rc_ic_notice"))
                    .setTicker(tickText).setContentTitle(notitle)
                    .setContentText(notifyCon)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
            notification = builder.build();
        }

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // put the message
        notificationManager.notify(notificationId,notification);
    }

    /**
     * With exactly one contact the title is its stored name: the channel name for group-like
     * types, the user name otherwise. With zero or several contacts it is the application label. A
     * missing package info is rethrown as IllegalArgumentException.
     */
    private String getNotificationTitle(Context context)
    {
        String notitle = "";
        if (contactList.size() == 1) {
            RongNotificationContact contact = contactList.get(0);
            notitle = contact.getUserName();
        } else {
            ApplicationInfo applicationInfo;
            PackageManager packageManager = context.getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException("the app info can't be null!");
            }

            notitle = (String) context.getPackageManager()
                    .getApplicationLabel(applicationInfo);
        }
        return notitle;
    }

    /**
     * Assembles the text from three string resources. One contact with one message shows that
     * message's content, and one contact with 3 messages gives strSend + "3" + strMsg. Contacts
     * holding 2 and 3 messages give "2" + strContact + strSend + "5" + strMsg. An empty cache
     * falls into the last case with both counts 0.
     */
    private String getNotificationContent(Context context)
    {
        String notifyCon = "";
        String strSend = (String)context.getResources().getText
                (Res.getInstance(context).string("rc_notification_send"));
        String strMsg = (String)context.getResources().getText
                (Res.getInstance(context).string("rc_notification_msg"));
        String strContact = (String)context.getResources().getText
                (Res.getInstance(context).string("rc_notification_contact"));
        if (contactList.size() == 1) {
            RongNotificationContact contact = contactList.get(0);
            int msgCount = contact.getMessageList().size();
            if (msgCount == 1) {
                notifyCon = contact.getMessageList().get(0).getMsgContent();
            } else {
                notifyCon = strSend + msgCount + strMsg;
            }
        } else {
            int msgCount = 0;
            for (RongNotificationContact contact : contactList) {
                int tmp = contact.getMessageList().size();
                msgCount = msgCount + tmp;
            }
            notifyCon = contactList.size() + strContact + strSend + msgCount +
                    strMsg;
        }
        return notifyCon;
    }

    private String getCurrentFormatTime() {
        SimpleDateFormat tmpFormat = new SimpleDateFormat("HH:mm:ss");
        return tmpFormat.format(new Date());
    }

    /**
     * Uses the launcher icon's bitmap directly, or draws other drawables onto a new bitmap.
     */
    private Bitmap getAppIcon(Context context) {
        Drawable draw = context.getApplicationInfo().loadIcon(context
                .getPackageManager());
        if (draw instanceof BitmapDrawable) {
            return ((BitmapDrawable) draw).getBitmap();
        }
        // Math.max guards drawables that report no intrinsic size as -1, since Bitmap.createBitmap
        // rejects a width or height below 1; such icons become a 1x1 bitmap.
        Bitmap appIcon = Bitmap.createBitmap(Math.max(draw.getIntrinsicWidth(), 1),
                Math.max(draw.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(appIcon);
        // A drawable's default bounds are empty, so without covering the whole canvas here, draw
        // would paint nothing.
        draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw.draw(canvas);
        return appIcon;
    }

    private PendingIntent buildPendingIntent(Context context,RongNotificationMessage message) {
        Intent notifyIntent = new Intent();
        notifyIntent.setAction(Intent.ACTION_VIEW);

        Uri uri ;
        if (contactList.size() == 1) {
            String channelType = message.getMsgChannelType();
            // The path segment is the local enum constant name in lower case, so setValue(3) gives
            // "group" and any unknown code gives "private".
            String type =
                    ConversationType.setValue(Integer.parseInt(channelType))
                            .toString().toLowerCase(Locale.ROOT);

            if (ConversationType.GROUP == ConversationType.setValue
                (Integer.parseInt(message.getMsgChannelType())) ||
                    ConversationType.DISCUSSION == ConversationType.setValue
                            (Integer.parseInt(message.getMsgChannelType())) ||
                    RongIMClient.ConversationType.CHATROOM.getValue() ==
                            Integer.parseInt(message.getMsgChannelType())) {
                uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath(type)
                        .appendQueryParameter("targetId", message.getMsgChannelId())
                        .appendQueryParameter("title", message.getMsgChannelName())
                        .appendQueryParameter("push", "true").build();

            } else {
                uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath(type)
                        .appendQueryParameter("targetId", message.getUserId())
                        .appendQueryParameter("title", message.getUserName())
                        .appendQueryParameter("push", "true").build();
            }
        } else {

            uri = Uri.parse("rong://"
                    + context.getPackageName()).buildUpon()
                    .appendPath("conversationlist").build();
        }



        notifyIntent.setData(uri);
        // Attaches the value PushContext returns from getCurrentVersion under the extra key appId.
        notifyIntent.putExtra("appId", PushContext.getInstance().getCurrentVersion());
        // Request code 0 with FLAG_UPDATE_CURRENT: when a PendingIntent matching this intent
        // already exists, it is kept and its extras are replaced with these.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0,
                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    /**
     * Local conversation type codes 1 to 6, matched against the numeric channel type string of
     * each message.
     */
    enum ConversationType {

        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system");

        int value = 1;
        String name = "";

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        int getValue() {
            return value;
        }

        String getName() {
            return name;
        }

        /**
         * Looks up rather than sets: returns the constant whose code equals value, so setValue(3)
         * is GROUP, and any unmatched code such as 0 or 7 falls back to PRIVATE.
         */
        static ConversationType setValue(int value) {
            for (ConversationType c : ConversationType.values()) {
                if (value == c.getValue()) {
                    return c;
                }
            }
            return PRIVATE;
        }
    }
}
