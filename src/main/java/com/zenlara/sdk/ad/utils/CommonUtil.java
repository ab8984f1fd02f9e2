/*
 * Fills a new DisplayMetrics object from the default display of the activity's window.
 */
package com.zenlara.sdk.ad.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CommonUtil {

	/**
	 * 窗口的显示尺寸
	 */
	public static DisplayMetrics windowDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
