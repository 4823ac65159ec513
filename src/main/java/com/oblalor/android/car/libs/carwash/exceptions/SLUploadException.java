/*
 * Checked exception that carries a numeric code and message; url and time stay null and 0 unless
 * assigned after construction.
 */
package com.oblalor.android.car.libs.carwash.exceptions;

@SuppressWarnings("unused")
public class SLUploadException extends Exception {

    /** 异常代码 int */
    public int code;
    /** 异常信息 String */
    public String message;
    /** 时间 long */
    public long   time;
    /** 出现异常的URL String */
    public String url;

    /**
     * The message is kept only in the public field and is not passed to the superclass, so
     * getMessage() returns null.
     */
    public SLUploadException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "UpYunException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                '}';
    }
}
