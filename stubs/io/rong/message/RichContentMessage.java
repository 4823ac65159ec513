// Stand-in for the RongCloud message type RichContentMessage (io.rong.message), written from the app's calls.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.RongIMClient;

/** A message with an image-and-text card linking to a URL; encode() gives {"url": ...}. */
public class RichContentMessage extends RongIMClient.MessageContent {
    private final String url;

    public RichContentMessage(String url) {
        this.url = url;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("url", url).toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel in) {
            return new RichContentMessage(in.readString());
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
