/*
 * Builds local file paths under the external files dir, or the internal files dir when the
 * external one is unavailable. The directory is a fixed folder plus the type, and the file name is
 * the 32-character MD5 of the URL, so the same URL and type always give the same path:
 * <root>/AdImage/<type>/<md5>. No directory is created here.
 */
package com.zenlara.sdk.ad.utils;

import android.content.Context;

import com.zenlara.sdk.ad.AdConfigConst;

import java.io.File;

/**
 * 广告图片与下载APP的本地路径，文件名为地址的MD5
 */
public class PathUtils {

	private static final String IMAGE_DIR = "/AdImage/";

	public static String getLocalImagePath(Context context, String url, String type) {
		return getPath(context, IMAGE_DIR + type, url);
	}

	/**
	 * 不含后缀，调用者加上 APP_SUFFIX 或 APP_TMP_SUFFIX
	 */
	public static String getLocalAPPPath(Context context, String url, String type) {
		return getPath(context, AdConfigConst.APP_DOWNLOAD + type, url);
	}

	private static String getPath(Context context, String dirName, String url) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return new File(new File(root, dirName), EncrypMD5Utils.calcMD5(url, EncrypMD5Utils.EncryptLength.EL_32)).getPath();
	}
}
