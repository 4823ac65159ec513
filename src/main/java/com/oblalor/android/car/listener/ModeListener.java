/*
 * Contract for reacting to a module: it receives the module's SLMode, validates a string map and
 * takes untyped updates.
 */
package com.oblalor.android.car.listener;

import com.oblalor.android.car.libs.carwash.model.SLMode;

import java.util.Map;

/**
 * 模块触发时监听
 */
public interface ModeListener {

	public void setMode(SLMode mMode);

	public boolean validateMode(Map<String, String> map);

	public void update(Object obj);

}
