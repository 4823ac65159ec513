/*
 * Reads a task list response: the total, each object in "taskList" parsed into a TaskEntity, and
 * the largest task id taken from "maxId".
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取任务列表
 */
public class CreativeLifeGetMyTaskListProtocol extends BaseProtocol {
    /**
     * 总条数
     */
    public int total;
    /**
     * 最大的任务id
     */
    public int maxId;
    /**
     * 任务列表
     */
    public List<TaskEntity> taskList = null;

    /**
     * Returns false only when "data" is absent. A missing "taskList" leaves taskList null, and
     * total or maxId default to 0 when their keys are absent.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            total = data.optInt("total");
            JSONArray jarTaskList = data.optJSONArray("taskList");
            if (jarTaskList != null) {
                taskList = new ArrayList<TaskEntity>();
                for (int i = 0; i < jarTaskList.length(); i++) {
                    JSONObject jo = jarTaskList.optJSONObject(i);
                    // Elements that are not JSON objects are skipped rather than failing the
                    // parse.
                    if (jo != null) {
                        TaskEntity taskEntity = new TaskEntity();
                        taskEntity.parseFromJSON(jo.toString());
                        taskList.add(taskEntity);
                    }
                }
            }
            maxId = data.optInt("maxId");
        } else {
            return false;
        }
        return true;
    }
}
