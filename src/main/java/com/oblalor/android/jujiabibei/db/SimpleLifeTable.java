/*
 * Defines the schema of the dial log database: its file name, schema version and content
 * authority, plus the call-log table's column names, content URI, MIME types and base CREATE
 * statement.
 */
package com.oblalor.android.jujiabibei.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class SimpleLifeTable {
    public static final String AUTHORITY = "com.oblalor.android.sl";
    public static final String DB_NAME = "sl_dialer.db";
    /**
     * Must equal the highest step SLMyHelper.onUpgrade handles; raising it without adding a step
     * makes the upgrade throw.
     */
    public static final int VERSION = 5;


    /**
     * Call-log table; implementing BaseColumns brings in the _ID column name used as its key.
     */
    public static class DialLogTbl implements BaseColumns {
        public static final String TBNAME = "calllog";
        /**
         * Joins the content scheme, AUTHORITY and TBNAME into one URI for the whole table.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TBNAME);
        // 用户名
        public static final String USERNAME = "username";
        //用户id
        public static final String USERID = "userid";
        // 主叫
        public static final String CALLER = "caller";
        // 被叫
        public static final String RECEIVER = "receiver";
        // 帖子名称
        public static final String LABEL = "label";
        //待定的标签
        public static final String PRICE_LABEL = "price_label";
        //点评的评分
        public static final String EVALUATION = "evaluation";
        //点评电话
        public static final String MOBILE = "mobile";
        // 待拨打时间
        public static final String CREATE_AT = "create_at";
        // 所需时间 ( 用于判断有效时间 )
        public static final String REQUIRED_AT = "required_at";
        public static final String DIAL_COUNT = "dial_count";
        //用户是否点评
        public static final String HAS_EVAL = "has_eval";
        // 大分类名称
        public static final String CATEGORY_NAME = "category_name";
        // 大分类 ID
        public static final String CATEGORY_ID = "category_id";
        // 小分类名称
        public static final String SUB_CATEGORY_NAME = "sub_category_name";
        // 小分类 ID
        public static final String SUB_CATEGORY_ID = "sub_category_id";
        // 发帖人 puid
        public static final String PUID = "puid";
        // 提供服务员工的id
        public static final String EMPLOYEE_ID = "employee_id";
        // 提供服务员工的user_id
        public static final String EMPLOYEE_USER_ID = "employee_user_id";
        // 点评类型
        public static final String COMMENT_TYPE = "comment_type";

        //列表类型
        public static final String LIST_TYPE = "list_type";

        public static final String VERTICAL = "vertical";
        // city_id
        public static final String CITY_ID = "city_id";

        public static final int ITEM     = 1;
        public static final int ITEM_ID  = 2;
        /**
         * MIME types following the Android cursor convention: the dir form describes a set of
         * rows, the item form a single row.
         */
        public static final String DIR_TYPE = "vnd.android.cursor.dir/calllog";
        public static final String ITEM_TYPE = "vnd.android.cursor.item/calllog";

        /**
         * Builds only the version 1 layout: _ID from BaseColumns as an autoincrement key, receiver
         * as the only required column, and a data column with no named constant; comment_type,
         * employee_user_id, list_type, vertical and city_id are added by SLMyHelper's version
         * steps instead, even on a fresh install.
         */
        public static final String CREATE_TABLE = "create table " + TBNAME
                + " ("
                + _ID + " integer primary key autoincrement, "
                + USERNAME + " text  ,"
                + USERID + " text  ,"
                + CALLER + " text  ,"
                + RECEIVER + " text not null ,"
                + LABEL + " text  ,"
                + PRICE_LABEL + " text,"
                + EVALUATION + " integer, "
                + MOBILE + " text ,"
                + CREATE_AT + " integer ,"
                + REQUIRED_AT + " integer ,"
                + DIAL_COUNT + " integer ,"
                + HAS_EVAL + " integer ,"
                + CATEGORY_NAME + " text ,"
                + CATEGORY_ID + " text ,"
                + SUB_CATEGORY_NAME + " text ,"
                + SUB_CATEGORY_ID + " text ,"
                + PUID + " text ,"
                + EMPLOYEE_ID + " text ,"
                + "data text "
                + ");";
    }
}
