package com.oblalor.android.car.events;

/**
 * 刷新task 列表
 */
public class RefreshTaskListEvent {

}
