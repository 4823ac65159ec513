// Stand-in for the RongCloud message type ImageMessage (io.rong.message), written from the app's calls.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.RongIMClient;

/** A message with an image, by its URI; encode() gives {"uri": ...}. */
public class ImageMessage extends RongIMClient.MessageContent {
    private final String uri;

    public ImageMessage(String uri) {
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

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            return new ImageMessage(in.readString());
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
