package com.oblalor.android.car.events;

/**
 * 更新订单列表
 */
public class RefreshOrderListEvent {
}
