/*
 * Command whose parameter check always passes and whose execute does nothing, so no page opens.
 */
package com.oblalor.android.car.openapi.command;

import com.oblalor.android.car.openapi.OpenApiController;

/**
 * 打开首页
 */
public class OpenHomePageCommand extends OpenApiCommand {
    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
    }
}
