package com.oblalor.android.car.listener;

/**
 * 页面数据监听器
 *
 */
public interface CDataListener {
	/**
	 * 获取数据成功
	 * 
	 * @param datas
	 */
	public void onSuccess(Object... datas);

	/**
	 * 获取数据失败
	 * 
	 * @param datas
	 */
	public void onFailed(Object... datas);

}
