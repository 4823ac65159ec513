/*
 * Command whose parameter check always passes and which opens the cooperation list page with no
 * bundle, using the controller's activity.
 */
package com.oblalor.android.car.openapi.command;

import com.oblalor.android.car.openapi.OpenApiController;
import com.oblalor.android.car.utils.SLNavigation;

/**
 * 打开合作互动页面
 */
public class OpenCooperationPageCommand extends OpenApiCommand {
    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        SLNavigation.startPage(controller.activity, null, "normal_page_cooperation");
    }
}
