// Stand-in for the RongCloud message type LocationMessage (io.rong.message), written from the app's calls.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.RongIMClient;

/** A message with a shared place, by its name; encode() gives {"poi": ...}. */
public class LocationMessage extends RongIMClient.MessageContent {
    private final String poi;

    public LocationMessage(String poi) {
        this.poi = poi;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("poi", poi).toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poi);
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel in) {
            return new LocationMessage(in.readString());
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
