/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.zenlara.sdk.ad.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncrypMD5Utils {

	public enum EncryptLength {
		EL_32
	}

	/**
	 * 小写十六进制的MD5
	 */
	public static String calcMD5(String text, EncryptLength length) {
		try {
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// b & 0xff maps the signed byte into 0..255, so byte -1 becomes 255 and is written
				// as "ff", two characters for each byte.
				md5.append(String.format("%02x", b & 0xff));
			}
			return md5.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
