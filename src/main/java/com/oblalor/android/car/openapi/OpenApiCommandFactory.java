/*
 * Maps the action name of a parsed open-API URI to a new command object, hands it the model and
 * returns it. Actions it does not know give null.
 */
package com.oblalor.android.car.openapi;

import com.oblalor.android.car.openapi.command.OpenApiCommand;
import com.oblalor.android.car.openapi.command.OpenCooperationPageCommand;
import com.oblalor.android.car.openapi.command.OpenCooperationServicePageCommand;
import com.oblalor.android.car.openapi.command.OpenCouponListPageCommand;
import com.oblalor.android.car.openapi.command.OpenHomePageCommand;
import com.oblalor.android.car.openapi.command.OpenPublishPageCommand;
import com.oblalor.android.car.openapi.command.OpenRedPackageListCommand;
import com.oblalor.android.car.openapi.command.OpenTaskListPageCommand;

/**
 * 开放平台命令工厂：按 URI 的命令名创建命令
 */
public class OpenApiCommandFactory {

    public static final String HOME_PAGE = "homePage";
    public static final String PUBLISH_PAGE = "publishPage";
    public static final String COOPERATION_PAGE = "cooperationPage";
    public static final String COOPERATION_SERVICE_PAGE = "cooperationServicePage";
    public static final String COUPON_LIST_PAGE = "couponListPage";
    public static final String RED_PACKAGE_LIST = "redPackageList";
    public static final String TASK_LIST_PAGE = "taskListPage";

    /**
     * A new command for every model, since each command keeps its own model. Returns null for an
     * unknown action.
     */
    public static OpenApiCommand getCommand(OpenApiModel model) {
        OpenApiCommand command;
        // Calling equals on the constant means a null action cannot throw here; it matches nothing
        // and the method returns null. The comparison is case-sensitive, so "HomePage" is unknown.
        if (HOME_PAGE.equals(model.action)) {
            command = new OpenHomePageCommand();
        } else if (PUBLISH_PAGE.equals(model.action)) {
            command = new OpenPublishPageCommand();
        } else if (COOPERATION_PAGE.equals(model.action)) {
            command = new OpenCooperationPageCommand();
        } else if (COOPERATION_SERVICE_PAGE.equals(model.action)) {
            command = new OpenCooperationServicePageCommand();
        } else if (COUPON_LIST_PAGE.equals(model.action)) {
            command = new OpenCouponListPageCommand();
        } else if (RED_PACKAGE_LIST.equals(model.action)) {
            command = new OpenRedPackageListCommand();
        } else if (TASK_LIST_PAGE.equals(model.action)) {
            command = new OpenTaskListPageCommand();
        } else {
            return null;
        }
        // The model is set after construction, so command constructors cannot read it.
        command.setModel(model);
        return command;
    }
}
