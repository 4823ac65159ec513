package com.oblalor.android.car.events;

/**
 * 登陆过期事件
 */
public class LoginExpiredEvent {
}
