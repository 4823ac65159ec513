package com.oblalor.android.car.listener;

/**
 * 
 * 功能：自定义View的更新及初始化
 */
public interface IViewManagerListener<T> {
	/**
	 * 
	 * 功能：更新View相关数据
	 */
	public void update(T model);

	/**
	 * 
	 * 功能：初始化初段等
	 */
	public void init();

}
