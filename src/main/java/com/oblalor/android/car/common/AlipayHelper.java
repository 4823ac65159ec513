/*
 * Lazily created singleton around two Alipay SDK tasks. pay starts a payment from an order string
 * with the caller's listener. check asks whether an Alipay account exists and shows the result
 * only as a toast.
 */
package com.oblalor.android.car.common;

import android.app.Activity;

import com.alipay.android.app.pay.CheckAccountTask;
import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;

/**
 * 支付宝入口帮助类
 */
public class AlipayHelper {

	static AlipayHelper mInstance;

	private AlipayHelper() {

	}

	/**
	 * Synchronized so that concurrent first calls create just one instance.
	 */
	public static synchronized AlipayHelper getInstance() {
		if (mInstance == null) {
			mInstance = new AlipayHelper();
		}
		return mInstance;
	}

	/**
	 * 支付宝付钱
	 * 
	 * @param context
	 * @param info
	 * @param listener
	 */
	public void pay(Activity context, String info,
			PayTask.OnPayListener listener) {
		// A new task is built for each payment.
		PayTask task = new PayTask(context, listener);
		task.pay(info);
	}

	/**
	 * 检测支付宝账户是否存在
	 * 
	 * @param context
	 */
	public void check(Activity context) {
		CheckAccountTask task = new CheckAccountTask(context,
				new CheckAccountTask.OnCheckListener() {

					@Override
					public void check(boolean result) {
						// The result is shown only in a toast and is not passed back to the
						// caller.
						SLNotifyUtil.showToast("check result:" + result);
					}
				});

		task.checkAccountIfExist();
	}

}
