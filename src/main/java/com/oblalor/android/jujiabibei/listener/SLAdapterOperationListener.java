package com.oblalor.android.jujiabibei.listener;

/**
 * Callback through which an adapter passes row actions back to its host. No method returns a
 * value, so the adapter cannot learn whether an action was handled.
 */
public interface SLAdapterOperationListener {
	/**
	 * 执行一个动作时调用
	 */
	void onAction(int index);

	/**
	 * 触发一个对某个对象的动作
	 * 
	 * @param action
	 *            动作的标签
	 * @param data
	 *            动作主体实例
	 */
	void onClick(String action, Object data);

	/**
	 * 触发一个对某个对象的动作
	 * 
	 * @param index
	 *            一般传入，列表下标值
	 * @param data
	 *            动作主体实例
	 */
	void onDial(int index, Object data);
}
