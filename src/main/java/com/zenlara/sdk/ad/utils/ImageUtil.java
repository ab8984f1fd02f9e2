/*
 * Loads a Drawable from an asset file by name. The stream is closed by try-with-resources whether
 * or not decoding succeeds.
 */
package com.zenlara.sdk.ad.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenlara.sdk.ad.AdLog;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/**
	 * 读取assets中的图片，读不到时返回null
	 */
	public static Drawable getDrawableFromAssets(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			AdLog.e(TAG, e);
			return null;
		}
	}
}
