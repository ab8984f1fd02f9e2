/*
 * Downloads an APK on a new thread to savePath plus APP_TMP_SUFFIX, renames it to savePath plus
 * APP_SUFFIX, reads its package name, then opens the system installer. A notification is shown at
 * the start, on completion and on failure. The static downloadingUrls set holds a URL from the
 * start of addDownloadApp until its result runs on the main thread, on either outcome. getInstance
 * replaces the singleton's context on every call, so addDownloadApp copies it into a local first.
 * startDownLoad runs on the caller's thread; the success and failure callbacks run on the main
 * thread.
 */
package com.zenlara.sdk.ad.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlara.sdk.ad.AdConfigConst;
import com.zenlara.sdk.ad.AdLog;
import com.zenlara.sdk.ad.http.request.HttpRequestServer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载APK：先存为 APP_TMP_SUFFIX，完成后改为 APP_SUFFIX，通知栏显示进度，完成后打开安装器
 */
public class DownloadAPKUtils {

	private static final String TAG = "DownloadAPKUtils";

	public interface DownLoadAppListener {
		void startDownLoad();

		void downLoadSucess(String filePath, String packageName);

		void downLoadFail(Exception exception);
	}

	private static DownloadAPKUtils instance;
	/**
	 * A synchronized set, because URLs are added on the caller's thread and removed on the main
	 * thread.
	 */
	private static Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized DownloadAPKUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadAPKUtils();
		}
		// Overwritten on every call, so the latest caller's context is the one used by the next
		// addDownloadApp.
		instance.context = context;
		return instance;
	}

	/**
	 * 该地址是否正在下载
	 */
	public static boolean urlIsContain(Context context, String url) {
		// True from the start of addDownloadApp until its success or failure block runs on the
		// main thread.
		return downloadingUrls.contains(url);
	}

	public static String getApkPackageName(Context context, String path) {
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
		// Gives an empty string if the file cannot be read as an APK.
		return packageInfo == null ? "" : packageInfo.packageName;
	}

	public void addDownloadApp(final String url, final String name, final String savePath, final DownLoadAppListener listener) {
		final Context context = this.context;
		// The URL's hash is used as the notification id, so the three notices for one download
		// replace each other. Two URLs with the same hash share one notification slot.
		final int notifyId = url.hashCode();
		downloadingUrls.add(url);
		listener.startDownLoad();
		notify(context, notifyId, name, "下载中", android.R.drawable.stat_sys_download);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File tmpFile = new File(savePath + AdConfigConst.APP_TMP_SUFFIX);
				final File appFile = new File(savePath + AdConfigConst.APP_SUFFIX);
				try {
					HttpRequestServer.download(url, tmpFile);
					// If the rename fails, the failure path runs, which deletes only the temp
					// file.
					if (!tmpFile.renameTo(appFile)) {
						throw new IOException("rename " + tmpFile);
					}
					final String packageName = getApkPackageName(context, appFile.getPath());
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadingUrls.remove(url);
							DownloadAPKUtils.notify(context, notifyId, name, "下载完成", android.R.drawable.stat_sys_download_done);
							AppUtils.installApp(context, appFile);
							listener.downLoadSucess(appFile.getPath(), packageName);
						}
					});
				} catch (final Exception e) {
					AdLog.e(TAG, e);
					tmpFile.delete();
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadingUrls.remove(url);
							DownloadAPKUtils.notify(context, notifyId, name, "下载失败", android.R.drawable.stat_notify_error);
							listener.downLoadFail(e);
						}
					});
				}
			}
		}).start();
	}

	private static void notify(Context context, int notifyId, String name, String text, int icon) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists does not add a second one, so this runs before
		// every notification.
		manager.createNotificationChannel(new NotificationChannel(AdConfigConst.NOTIFI_CHANNEL_ID,
				AdConfigConst.NOTIFI_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(context, AdConfigConst.NOTIFI_CHANNEL_ID)
				.setSmallIcon(icon).setContentTitle(name).setContentText(text).build();
		manager.notify(notifyId, notification);
	}
}
