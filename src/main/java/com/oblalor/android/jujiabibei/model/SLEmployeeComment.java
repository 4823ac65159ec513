/*
 * Serializable holder for one comment: author id, phone number, text, an integer comment type, the
 * creation time as a string, a commonObject int and a commentTo target. It does no parsing of its
 * own, so callers set the public fields; toString prints all of them.
 */
package com.oblalor.android.jujiabibei.model;

import java.io.Serializable;

public class SLEmployeeComment implements Serializable
{

    public static final long serialVersionUID = -4899452726203839408L;
    public String commentUserId;//用户id
    public String phonenumber;
    public String content;//内容
    public int commentType;//评论类型
    public String createAt;
    public int commonObject;
    public String commentTo;

    @Override
    public String toString() {
        return "SLEmployeeComment{" +
                "commentUserId='" + commentUserId + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", content='" + content + '\'' +
                ", commentType=" + commentType +
                ", createAt='" + createAt + '\'' +
                ", commonObject=" + commonObject +
                ", commentTo='" + commentTo + '\'' +
                '}';
    }
}
