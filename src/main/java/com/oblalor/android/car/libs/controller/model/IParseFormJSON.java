/*
 * Declares one method that fills an object from a JSON string and returns a boolean whose meaning
 * is left to implementers.
 */
package com.oblalor.android.car.libs.controller.model;

/**
 * 解析JSON 数据
 *
 */
public interface IParseFormJSON {
	abstract boolean parseFromJSON(String str);
}
