package com.oblalor.android.xiche.controller.model;

/*
 *协议类,用于解析服务器端返回的信息
 */
public interface IParseFormJSON {

    /*
     * 解析服务器返回的JSON，返回是否成功
     */

    boolean parseFromJSON(String json);
}
