// Stand-in for the RongCloud IM kit's Util (io.rong.imkit.utils), written from the app's calls.
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

public class Util {
    /** Turns the web addresses, e-mail addresses and phone numbers in the text into links. */
    public static CharSequence highLightLink(SpannableStringBuilder text) {
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return text;
    }
}
