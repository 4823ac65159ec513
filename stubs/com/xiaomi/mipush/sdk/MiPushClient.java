// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), written from the app's calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Registration gives this device a registration id (made once and kept in the app's preferences)
 * and topics are kept there too. Each command's result is broadcast, as the real client does, to
 * the app's PushMessageReceiver subclass declared for {@code com.xiaomi.mipush.RECEIVE_MESSAGE}.
 * No push server is reachable here: messages arrive only through {@link #deliverMessage}.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    private static final String PREFS = "mipush_client";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_TOPICS = "topics";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet(KEY_TOPICS, Collections.<String>emptySet()));
    }

    public static void subscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(getAllTopic(context));
        topics.add(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).commit();
        sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(getAllTopic(context));
        topics.remove(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).commit();
        sendCommandResult(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    /** Delivers a pushed message to the app's receiver, as the push service would on arrival. */
    public static void deliverMessage(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.EXTRA_MESSAGE, message);
    }

    private static void sendCommandResult(Context context, String command, String... arguments) {
        send(context, PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, Arrays.asList(arguments), 0L));
    }

    private static void send(Context context, String key, Serializable value) {
        Intent query = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        for (ResolveInfo info : receivers) {
            Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intent.putExtra(key, value);
            context.sendBroadcast(intent);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
