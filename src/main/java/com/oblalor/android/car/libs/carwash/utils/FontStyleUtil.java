/*
 * Finds the first occurrence of a part inside a whole text and colours it, optionally also giving
 * it an absolute size in pixels; without a match the text comes back with no spans.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 文字样式：把整段文字中的一部分换颜色（和字号）。
 */
public class FontStyleUtil {

    /**
     * @param text       整段文字
     * @param part       要改变样式的部分（第一次出现处）
     * @param colorResId 颜色资源
     * @param textSizePx 字号（px），-1 表示不变
     */
    public static CharSequence changeTextState(Context context, String text, String part, int colorResId, int textSizePx) {
        SpannableString span = new SpannableString(text);
        // A null part counts as no match, so indexOf never gets null; "Total 30" with part "30"
        // gives start 6 and end 8.
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            int end = start + part.length();
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textSizePx != -1) {
                span.setSpan(new AbsoluteSizeSpan(textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
