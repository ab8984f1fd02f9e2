/*
 * Wraps android.util.Log so that verbose, info and error output is printed only when
 * AdConfigConst.iS_PRINT_LOG is true.
 */
package com.zenlara.sdk.ad;

import android.util.Log;

/**
 * SDK日志，AdConfigConst.iS_PRINT_LOG 为 true 时才打印
 */
public class AdLog {

	public static void v(String tag, String msg) {
		if (AdConfigConst.iS_PRINT_LOG) {
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (AdConfigConst.iS_PRINT_LOG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, Throwable e) {
		if (AdConfigConst.iS_PRINT_LOG) {
			// The message is the throwable's toString(), and the stack trace is attached.
			Log.e(tag, String.valueOf(e), e);
		}
	}
}
