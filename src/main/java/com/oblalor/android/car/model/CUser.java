/*
 * Carries a user's identity, type, status and online state as public serializable string fields,
 * along with string codes for user and IM types.
 */
package com.oblalor.android.car.model;

import java.io.Serializable;

public class CUser implements Serializable
{
    public static final long serialVersionUID = -8476695525601346119L;

    public static final String CUSER_EMPLOYEE = "1";

    public static final String CUSER_MANAGER = "2";

    /*
     * IM类型：1.经理； 100.员工； 400.员工和经理 ；
     */
    public static final String CUSER_IM_TYPE_EMPLOYEE = "100";

    public static final String CUSER_IM_TYPE_ALL = "400";

    /**
     * Shares the value "1" with CUSER_EMPLOYEE, so check which field a code came from before
     * comparing.
     */
    public static final String CUSER_IM_TYPE_MANAGER = "1";

    // 用户ID
    public String user_id;

    // 推荐人userId
    public String employee_puid;

    // 用户类型
    public String user_type;

    // 用户状态
    public String status;

    // 用户是否在线  1:上线  0:下线  2：忙
    public String online_status;

    @Override
    public String toString()
    {
        // Omits online_status from the output.
        return "CUser{" + "user_id='" + user_id + '\'' + ", employee_puid='" + employee_puid + '\'' + ", user_type='" + user_type + '\'' + ", status='" + status + '\'' + '}';
    }
}
