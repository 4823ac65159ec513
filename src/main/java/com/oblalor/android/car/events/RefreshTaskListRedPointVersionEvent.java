package com.oblalor.android.car.events;

/**
 * 刷新 task 红点版本 事件
 */
public class RefreshTaskListRedPointVersionEvent {
}
