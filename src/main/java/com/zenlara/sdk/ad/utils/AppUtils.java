/*
 * Package helpers: this app's package info, a comma-joined list of installed package names, and an
 * intent that opens the system installer for an APK file.
 */
package com.zenlara.sdk.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenlara.sdk.ad.AdLog;

import java.io.File;

public class AppUtils {

	private static final String TAG = "AppUtils";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * 当前应用的包信息
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AdLog.e(TAG, e);
			// Returns null when this app's own package cannot be found, so callers must check for
			// null.
			return null;
		}
	}

	/**
	 * 已安装应用的包名，以逗号分隔
	 */
	public static String getAllInstalledApp(Context context) {
		StringBuilder appList = new StringBuilder();
		for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
			// A comma goes only between names, so packages a, b, c give "a,b,c"; an empty package
			// list gives "".
			if (appList.length() > 0) {
				appList.append(',');
			}
			appList.append(packageInfo.packageName);
		}
		return appList.toString();
	}

	/**
	 * 打开系统安装器安装APK
	 */
	public static void installApp(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
		// NEW_TASK is needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
