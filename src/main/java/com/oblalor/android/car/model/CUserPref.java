/*
 * Holds a user's preference strings: the user and car plate ids, a prompt colour code and the
 * prompt text, serializable with public fields.
 */
package com.oblalor.android.car.model;

import java.io.Serializable;

public class CUserPref implements Serializable
{
    public static final long serialVersionUID = -8476695525601346202L;

    // 用户ID
    public String userId;

    //车牌ID
    public String carNumber;

    // 提示语对应颜色 0-1
    public String promptType;

    //微信支付 弹出问题
    public String prompt;

    @Override
    public String toString()
    {
        // Lists all four fields, quoting each value.
        return "CUserPref{" +
               "userId='" + userId + '\'' +
               ", carNumber='" + carNumber + '\'' +
               ", promptType='" + promptType + '\'' +
               ", prompt='" + prompt + '\'' +
               '}';
    }
}
