/*
 * Handles the "homePage" action: it accepts every request and opens the page named
 * normal_page_publish through SLNavigation, which needs an Activity.
 */
package com.oblalor.android.car.comapi.command;

import android.app.Activity;
import android.content.Context;

import com.oblalor.android.car.comapi.ComponentApiCommand;
import com.oblalor.android.car.utils.SLNavigation;
import com.ryg.platform.ComResponse;
import com.ryg.platform.HostApiCallBack;
import com.ryg.platform.HostApiException;

/**
 * 打开首页
 */
public class OpenHomePage extends ComponentApiCommand {

	@Override
	public boolean checkParams() {
		return true;
	}

	@Override
	public void execute(Context context, HostApiCallBack callback) {
		// A non-Activity context, such as an application context, is reported as an error and
		// nothing is opened.
		if (context instanceof Activity) {
			SLNavigation.startPage((Activity) context, null,
					"normal_page_publish");
			// Success is reported right after starting the page, with an empty response.
			callback.success(new ComResponse());
		} else {
			callback.error(new HostApiException("context must be activity"));
		}
	}

}
