/*
 * Maps request action names to command instances; the static table is filled once at class load,
 * and each lookup returns the same shared instance.
 */
package com.oblalor.android.car.comapi;

import com.oblalor.android.car.comapi.command.OpenHomePage;
import com.ryg.platform.ComRequest;

import java.util.HashMap;

/**
 * 请求实例工厂
 */
public class ComponentsCommandFactory {

	public static HashMap<String, ComponentApiCommand> commandList = new HashMap<String, ComponentApiCommand>();

	static {
		commandList.put("homePage", new OpenHomePage());
	}

	/**
	 * 获取请求实例方法
	 * 
	 * @param request
	 * @return
	 */
	public static ComponentApiCommand getCommand(ComRequest request) {
		// Returns null for any action name without an entry, e.g. anything other than "homePage".
		return commandList.get(request.getActionName());
	}
}
