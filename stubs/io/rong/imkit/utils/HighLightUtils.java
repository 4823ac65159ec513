// Stand-in for the RongCloud IM kit's HighLightUtils (io.rong.imkit.utils), written from the app's calls.
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;

/**
 * Text preparation for message rows. This app defines no emoji codes and no highlight words, so the
 * text passes through unchanged.
 */
public class HighLightUtils {
    public static String replaceEmoji(String text) {
        return text;
    }

    public static SpannableStringBuilder loadHighLight(String text) {
        return new SpannableStringBuilder(text);
    }
}
