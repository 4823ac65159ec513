/*
 * Turns the URI that launched an activity into a command and runs it at most once. The constructor
 * parses the intent data into a model and picks a matching command from the factory; execute()
 * then checks the command's parameters and hands it this controller so it can reach the activity.
 */
package com.oblalor.android.car.openapi;

import android.app.Activity;
import android.net.Uri;

import com.oblalor.android.car.openapi.command.OpenApiCommand;

/**
 * 开放平台 Controller
 * 分为2个步骤执行
 */
public class OpenApiController {
    public Activity activity;

    /**
     * Set by the first execute() call even when no command ran, so every later call does nothing.
     */
    private boolean isExecuted = false;

    private OpenApiModel openApiModel;
    private OpenApiCommand command;

    public OpenApiController(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        if (activity == null || activity.getIntent() == null || activity.getIntent().getData() == null) {
            return;
        }
        // 跳转至该页面的URI有规定的格式，在此处解析URI
        Uri uri = activity.getIntent().getData();
        openApiModel = new OpenApiModel().parse(uri);
        // Stays null when the activity, intent or data is missing or parsing yields no model, and
        // execute() then skips the command.
        command = openApiModel != null ? OpenApiCommandFactory.getCommand(openApiModel) : null;
    }

    /**
     * do {checkParam-execute} only once!
     */
    public void execute() {
        if (!isExecuted && command != null && command.checkParams()) {
            command.execute(OpenApiController.this);
        }
        // 该行代码在上面的if语句之后，则任何情况下都不会再执行execute()方法
        // 表示do {checkParam-execute} only once!
        isExecuted = true;
    }

}
