/*
 * Builds a raw SMS-DELIVER PDU, passes it to SMSReceiver.onReceive in an SMS_RECEIVED intent with
 * format 3gpp, and checks the SMSEvent posted on the default EventBus. The event must carry the
 * sender number and the code found in the body. The test registers itself as subscriber, onEvent
 * keeps the last event, and tearDown unregisters it so the shared default bus keeps no stale
 * subscriber.
 */
package com.oblalor.android.car.sms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.oblalor.android.car.events.SMSEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SMSReceiverTest {

    private SMSEvent received;

    /**
     * Public and named onEvent, which is how this EventBus finds subscriber methods; nothing calls
     * it directly.
     */
    @SuppressWarnings("unused")
    public void onEvent(SMSEvent event) {
        received = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A GSM SMS-DELIVER PDU from 10690000 with a UCS-2 body. */
    private static byte[] pdu(String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        out.write(8);    // sender: 8 digits, unknown type, swapped nibbles
        out.write(0x81);
        out.write(0x01); out.write(0x96); out.write(0x00); out.write(0x00);
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        byte[] ts = {0x42, 0x50, 0x71, 0x01, 0x03, 0x00, 0x00};
        out.write(ts, 0, ts.length);
        // The length byte counts octets for UCS-2, so it is the byte length, two per character
        // here.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    @Test
    public void loginSmsYieldsItsCode() {
        EventBus.getDefault().register(this);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // pdus holds an Object[] of byte arrays, one per PDU, as SMS_RECEIVED intents do.
        intent.putExtra("pdus", new Object[]{pdu("【赶集网】验证码654321，请勿泄露")});
        intent.putExtra("format", "3gpp");

        new SMSReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

        assertEquals("10690000", received.phoneNumber);
        // The six-digit code is pulled out of the body text.
        assertEquals("654321", received.getLoginCode());
    }
}
