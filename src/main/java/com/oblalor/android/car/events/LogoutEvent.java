package com.oblalor.android.car.events;

/**
 * 登出事件
 */
public class LogoutEvent {
}
