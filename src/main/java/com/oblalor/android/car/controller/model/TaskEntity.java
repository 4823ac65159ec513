/*
 * Describes one user task, such as washing, inviting or sharing, with its progress counts and
 * reward text, read from a JSON object string.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务 Model
 */
public class TaskEntity implements IParseFormJSON {

    /**
     * These three values match taskType as the server sends it. Any other number, or the 0 that a
     * missing key gives, matches none of them.
     */
    public static final int TASK_TYPE_WASH = 1;
    public static final int TASK_TYPE_INVITE = 2;
    public static final int TASK_TYPE_SHARE = 3;

    /** 任务ID */
    public int taskId;
    /** 任务PUID */
    public String taskPuid;
    /** 任务类型 1：洗车任务；2:邀请好友任务  3:分享任务 */
    public int taskType;
    /** 任务标题 */
    public String taskTitle;
    /** 任务描述 */
    public String taskDesc;
    /** 已完成任务次数 */
    public int taskFinishedNum;
    /** 任务总次数 */
    public int taskTotalNum;
    /** 任务对应LOGO */
    public String taskLogo;
    /** 是否循环任务 0：一次性任务； 1：循环任务 */
    public boolean isLoopTask;
    /** 任务过期时间 */
    public String expiresDate;
    /** 任务完成后，任务奖励情况 */
    public String awardDesc;
    /** 用户任务领取PUID */
    public String userTaskPuid;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);

            taskId = jsonObject.optInt("taskId");
            taskPuid = jsonObject.optString("taskPuid");
            taskType = jsonObject.optInt("taskType");
            taskTitle = jsonObject.optString("taskTitle");
            taskDesc = jsonObject.optString("taskDesc");
            // Progress is stored as two counts, for example 2 of 5. Each defaults to 0 when its
            // key is missing, so a task with no data shows 0 of 0.
            taskFinishedNum = jsonObject.optInt("taskFinishedNum");
            taskTotalNum = jsonObject.optInt("taskTotalNum");
            taskLogo = jsonObject.optString("taskLogo");
            // Only a value of exactly 1 gives true, so a missing key, 0 or any other number gives
            // false.
            isLoopTask = (jsonObject.optInt("isLoopTask") == 1);
            expiresDate = jsonObject.optString("expiresDate");
            awardDesc = jsonObject.optString("awardDesc");
            userTaskPuid = jsonObject.optString("userTaskPuid");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
