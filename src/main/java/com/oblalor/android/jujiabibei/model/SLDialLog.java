/*
 * Holds one record built around a call between a caller and a receiver: user ids, labels, a float
 * evaluation, creation and required timestamps, a dial count, a comment type, subcategory and
 * merchant ids, a list type and a vertical value. All fields are public and mutable, and the class
 * has no parsing logic, so callers fill it directly. toString prints every field for logging.
 */
package com.oblalor.android.jujiabibei.model;

import java.io.Serializable;

public class SLDialLog implements Serializable

{
    /**
     * Fixed value so that serialized instances can still be read after the class is recompiled;
     * changing it makes previously serialized objects unreadable.
     */
    public static final long serialVersionUID = -4899452726203839410L;
    public int _id;
    public String username;
    public String caller;
    public String userid;
    public String receiver;
    public String label;
    public String price_label;
    public float evaluation;
    public String mobile;
    public long createAt;
    public long requiredAt;
    public int dialCount;
    public int commentType;//评论类型
    public String subCategoryId;//子分类id
    public String subCategoryName;//子分类名称
    public String puid;
    public String employeeId;//商家id
    public String employeeUserId;//商家userid
    /**
     * Every new instance starts with the string "1"; any other value must be assigned explicitly.
     */
    public String list_type = "1";
    public int vertical;

    @Override
    public String toString() {
        return "SLDialLog{" +
                "_id=" + _id +
                ", username='" + username + '\'' +
                ", caller='" + caller + '\'' +
                ", userid='" + userid + '\'' +
                ", receiver='" + receiver + '\'' +
                ", label='" + label + '\'' +
                ", price_label='" + price_label + '\'' +
                ", evaluation=" + evaluation +
                ", mobile='" + mobile + '\'' +
                ", createAt=" + createAt +
                ", requiredAt=" + requiredAt +
                ", dialCount=" + dialCount +
                ", commentType=" + commentType +
                ", subCategoryId='" + subCategoryId + '\'' +
                ", subCategoryName='" + subCategoryName + '\'' +
                ", puid='" + puid + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", employeeUserId='" + employeeUserId + '\'' +
                ", list_type='" + list_type + '\'' +
                ", vertical='" + vertical + '\'' +
                '}';
    }
}
