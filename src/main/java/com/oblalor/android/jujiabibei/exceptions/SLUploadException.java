/*
 * Checked exception holding an error code and message from the constructor, plus a URL and time
 * set directly, all printed by toString.
 */
package com.oblalor.android.jujiabibei.exceptions;

@SuppressWarnings("serial")
public class SLUploadException extends Exception {

	/**
	 * 错误码
	 */
	public int code;

	/**
	 * 错误信息
	 */
	public String message;

	public String url;

	public long time;

	public SLUploadException(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "UpYunException{" + "code=" + code + ", message='" + message
				+ '\'' + ", url='" + url + '\'' + ", time=" + time + '}';
	}
}
