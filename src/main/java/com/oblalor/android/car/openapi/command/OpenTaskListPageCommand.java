/*
 * Command whose parameter check always passes and which opens the task list page with no bundle,
 * using the controller's activity.
 */
package com.oblalor.android.car.openapi.command;

import com.oblalor.android.car.openapi.OpenApiController;
import com.oblalor.android.car.utils.SLNavigation;

/**
 * 打开任务列表页面
 */
public class OpenTaskListPageCommand extends OpenApiCommand {
    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        SLNavigation.startPage(controller.activity, null, "normal_page_task_list");
    }
}
