// Stand-in for the RongCloud IM kit's UIDiscussion (io.rong.imkit.model), written from the app's calls.
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A discussion group: its id and name. */
public class UIDiscussion implements Parcelable {
    private final String id;
    private final String name;

    public UIDiscussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<UIDiscussion> CREATOR = new Creator<UIDiscussion>() {
        @Override
        public UIDiscussion createFromParcel(Parcel in) {
            return new UIDiscussion(in.readString(), in.readString());
        }

        @Override
        public UIDiscussion[] newArray(int size) {
            return new UIDiscussion[size];
        }
    };
}
