package com.oblalor.android.car.events;

/**
 * 更新 我的 标签红点显示事件
 *
 * 包含用户信息
 *
 */
public class UpdateMyFragmentRedPointEvent {
    public boolean hasMyInfor = false;
}
