/*
 * Entry point for host API calls. It looks up a command by the request's action name, gives it the
 * request, validates it and runs it. An unknown action or failed validation shows a long toast and
 * reports a HostApiException through the callback.
 */
package com.oblalor.android.car.comapi;

import android.content.Context;
import android.widget.Toast;

import com.ryg.platform.ComRequest;
import com.ryg.platform.ComResponse;
import com.ryg.platform.HostApi;
import com.ryg.platform.HostApiCallBack;
import com.ryg.platform.HostApiException;

/**
 * component提供的请求入口
 */
public class NormalApi implements HostApi {
	/**
	 * Used when the caller passes a null callback, so later steps can call it without null checks.
	 */
	HostApiCallBack defaultCallback = new HostApiCallBack() {

		@Override
		public void success(ComResponse response) {

		}

		@Override
		public void error(HostApiException e) {

		}
	};

	@Override
	public void hostMethod(Context context, ComRequest comRequest,
			HostApiCallBack callback) {
		// With a null context nothing is done and no callback is invoked.
		if (context != null) {
			if (callback == null) {
				callback = defaultCallback;
			}

			ComponentApiCommand command = ComponentsCommandFactory
					.getCommand(comRequest);
			if (command == null) {
				Toast.makeText(context, "不支持的请求", Toast.LENGTH_LONG).show();
				// 不支持的请求，提示并返回错误
				callback.error(new HostApiException("no support request"));
			} else {
				// The request must be set before checkParams, because the shared command reads it
				// from its field.
				command.setComRequest(comRequest);
				if (command.checkParams()) {
					command.execute(context, callback);
				} else {
					Toast.makeText(context, "请求验证失败", Toast.LENGTH_LONG).show();
					// 请求验证失败，提示并返回错误
					callback.error(new HostApiException("check request fail"));
				}
			}

		}

	}

}
