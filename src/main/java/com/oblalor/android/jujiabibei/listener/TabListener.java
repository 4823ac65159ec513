/*
 * Exposes the index of the currently selected item to callers.
 */
package com.oblalor.android.jujiabibei.listener;

public interface TabListener {
	/**
	 * 获得当前所选项的下标
	 */
	int getSelectedIdx();
}
