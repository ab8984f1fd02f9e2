/*
 * Encodes a string as single-line Base64 of its UTF-8 bytes, and decodes such text back to a
 * string.
 */
package com.zenlara.sdk.ad.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 接口参数与响应result字段的编码：UTF-8文本的Base64
 */
public class Base64Utils {

	public static String myEncode(String value) {
		// NO_WRAP leaves out line breaks; decoding with DEFAULT also accepts input that contains
		// them.
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String myDecode(String value) {
		return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
