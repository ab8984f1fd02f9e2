/*
 * True only for a non-empty path that names an existing regular file, not a directory.
 */
package com.zenlara.sdk.ad.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	public static boolean fileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}
}
