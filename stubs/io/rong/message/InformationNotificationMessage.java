// Stand-in for the RongCloud message type InformationNotificationMessage (io.rong.message), written
// from the app's calls (the app reads it as a TextMessage).
package io.rong.message;

import android.os.Parcel;

/** A notice shown in a conversation; its text is read like a text message's. */
public class InformationNotificationMessage extends TextMessage {
    public InformationNotificationMessage(String content) {
        super(content);
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel in) {
            return new InformationNotificationMessage(in.readString());
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };
}
