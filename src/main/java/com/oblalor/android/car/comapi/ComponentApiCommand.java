/*
 * Base for host API commands: the caller sets the request, then calls checkParams, and only on
 * true calls execute with a callback.
 */
package com.oblalor.android.car.comapi;

import android.content.Context;

import com.ryg.platform.ComRequest;
import com.ryg.platform.HostApiCallBack;

/**
 * 这个类是具体请求的父类
 */
public abstract class ComponentApiCommand {

    /**
     * Commands are shared single instances, so each call overwrites this field.
     */
    public ComRequest comRequest;

    public void setComRequest(ComRequest comRequest) {
        this.comRequest = comRequest;
    }

    /**
     * 请求执行方法
     * 
     * @param context
     * @param callback
     */
    public abstract void execute(Context context, HostApiCallBack callback);

    /**
     * 检查参数方法
     * 
     * @return
     */
    public abstract boolean checkParams();

}
