// Stand-in for the RongCloud message type VoiceMessage (io.rong.message), written from the app's calls.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.RongIMClient;

/** A message with a voice recording, by its URI; encode() gives {"uri": ...}. */
public class VoiceMessage extends RongIMClient.MessageContent {
    private final String uri;

    public VoiceMessage(String uri) {
        this.uri = uri;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("uri", uri).toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel in) {
            return new VoiceMessage(in.readString());
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
