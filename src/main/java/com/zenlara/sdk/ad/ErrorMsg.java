/*
 * Fixed failure codes 1001 to 1004 with their messages; AdDataLoad reports ServerError and NO_AD.
 */
package com.zenlara.sdk.ad;

/**
 * 广告加载失败时告诉 AdListener.onLoadFail 的错误码和信息
 */
public enum ErrorMsg {
	ServerError(1001, "服务器错误"),
	NO_AD(1002, "没有广告"),
	ACTIVITY_NOFORGROUND(1003, "Activity不在前台"),
	SCREEN_OFF(1004, "屏幕已关闭");

	private int code;
	private String message;

	ErrorMsg(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
