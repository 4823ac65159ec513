/*
 * Declares one back-key hook that returns a boolean to whoever dispatches the press.
 */
package com.oblalor.android.jujiabibei.fragment;

/**
 * 处理返回键
 */
public interface OnBackPressedInterface {

	boolean onBackPressed();
}
