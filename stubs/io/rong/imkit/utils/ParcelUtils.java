// Stand-in for the RongCloud IM kit's ParcelUtils (io.rong.imkit.utils), written from the app's calls.
package io.rong.imkit.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads nullable strings and Parcelables; each read mirrors its write. */
public class ParcelUtils {
    public static void writeStringToParcel(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static String readStringFromParcel(Parcel in) {
        return in.readString();
    }

    /** Writes a presence flag (1/0) and then the object. */
    public static void writeToParcel(Parcel dest, Parcelable value) {
        if (value == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            value.writeToParcel(dest, 0);
        }
    }

    /** Reads what writeToParcel wrote, through the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        if (in.readInt() == 0) {
            return null;
        }
        try {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) type.getField("CREATOR").get(null);
            return creator.createFromParcel(in);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(type.getName() + " has no CREATOR", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(type.getName() + " has no public CREATOR", e);
        }
    }
}
