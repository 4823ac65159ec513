/*
 * Callback that reports the outcome of a check as a target string, an integer status and an
 * untyped payload.
 */
package com.oblalor.android.car.listener;

/**
 * 验证回调
 */
public interface CServiceCheckListener {

	public void result(String target, int status, Object obj);

}
