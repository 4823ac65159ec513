package com.oblalor.android.car.openapi.command;

import com.oblalor.android.car.openapi.OpenApiController;
import com.oblalor.android.car.openapi.OpenApiModel;

/**
 * 开放平台命令的父类：先 checkParams，通过后 execute
 */
public abstract class OpenApiCommand {

    /**
     * The parsed URI this command was made for; set by OpenApiCommandFactory.
     */
    public OpenApiModel model;

    public void setModel(OpenApiModel model) {
        this.model = model;
    }

    /**
     * 检查参数方法
     */
    public abstract boolean checkParams();

    /**
     * 执行方法
     */
    public abstract void execute(OpenApiController controller);
}
