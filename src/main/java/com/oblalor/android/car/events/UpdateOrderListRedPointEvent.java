package com.oblalor.android.car.events;

/**
 * 更新 订单 列表红点显示事件
 *
 * 包含订单信息 ： 待评价订单、待支付订单
 *
 */
public class UpdateOrderListRedPointEvent {
    public boolean hasUnevaluatedOrWaitPay = false;
}
