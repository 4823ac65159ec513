/*
 * Turns an incoming SMS broadcast into one SMSEvent posted on the default EventBus. onReceive
 * reads the raw PDUs from the intent extras, parses each one with the format the broadcast
 * supplies, and posts a single event that carries the sender and the joined body.
 */
package com.oblalor.android.car.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.oblalor.android.car.events.SMSEvent;

import de.greenrobot.event.EventBus;

/**
 * 短信接收器：把收到的短信作为 SMSEvent 发出，由登录页从中取出验证码
 */
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast without extras or without PDUs posts nothing.
        if (extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = extras.getString("format");
        // A long message arrives in several parts from the same sender; their bodies are joined.
        String phoneNumber = null;
        StringBuilder content = new StringBuilder();
        for (Object pdu : pdus) {
            // A part that parses to null is skipped.
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message == null) {
                continue;
            }
            // Each part overwrites the sender, so the event carries the last parsed part's
            // address. If no part parses, the sender is null and the body is empty.
            phoneNumber = message.getOriginatingAddress();
            content.append(message.getMessageBody());
        }
        // One event is posted per broadcast, even when every part was skipped.
        EventBus.getDefault().post(new SMSEvent(phoneNumber, content.toString()));
    }
}
