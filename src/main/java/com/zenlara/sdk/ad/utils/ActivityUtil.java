/*
 * Helpers to check whether an activity is in the foreground and to start an activity with extras
 * copied from several bundles.
 */
package com.zenlara.sdk.ad.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

public class ActivityUtil {

	/**
	 * Activity是否在前台：未结束，且本进程为前台进程
	 */
	public static boolean isRuningForegroundActivity(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// Looks for this process among the running app processes. The result is true only if its
		// importance is IMPORTANCE_FOREGROUND; a null list or a missing entry gives false.
		for (int i = 0; processes != null && i < processes.size(); i++) {
			if (processes.get(i).pid == Process.myPid()) {
				return processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 启动Activity，各Bundle的内容放入Intent
	 */
	public static void startActivity(Activity activity, Class<?> cls, Bundle... bundles) {
		Intent intent = new Intent(activity, cls);
		// Bundles are merged in order, so a key in a later bundle replaces the same key from an
		// earlier one; with no bundles, no extras are set.
		for (Bundle bundle : bundles) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
