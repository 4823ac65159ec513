package com.oblalor.android.car.events;

/**
 * 更新 任务 列表红点显示事件
 *
 * 包含 task 信息
 *
 */
public class UpdateTaskListRedPointEvent {
    public boolean hasTask = false;
}
