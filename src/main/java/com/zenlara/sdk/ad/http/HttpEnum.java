/*
 * Known values of the status field; only OK, with value 1, is defined.
 */
package com.zenlara.sdk.ad.http;

public class HttpEnum {
	//接口响应中的status字段
	public enum HttpStatus {
		OK(1);
		private int value;
		HttpStatus(int value) {
			this.value = value;
		}
		public final int getValue() {
			return value;
		}
	}
}
