/*
 * Holds a received SMS's sender number and text, and getLoginCode extracts a numeric code from the
 * text when it contains a fixed keyword.
 */
package com.oblalor.android.car.events;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 收到短信事件
 */
public class SMSEvent {

    public final String phoneNumber;

    public final String content;

    public SMSEvent(String phoneNumber, String content) {
        this.phoneNumber = phoneNumber;
        this.content = content;
    }

    /**
     * Returns the empty string when the content is empty or lacks the keyword. Otherwise every
     * non-digit is stripped and all digits anywhere in the text are joined, so "code 1234, valid 5
     * minutes" gives "12345".
     */
    public String getLoginCode() {
        Pattern sequenceRegexPattern;
        String number = "";
        boolean isGetLoginCode = false;
        if (!TextUtils.isEmpty(content) && content.contains("赶集网")) {
            isGetLoginCode = true;
        }
        if (isGetLoginCode) {
            sequenceRegexPattern = Pattern.compile("[^0-9]");
            number = sequenceRegexPattern.matcher(content).replaceAll("");
        }
        return number;
    }

}
