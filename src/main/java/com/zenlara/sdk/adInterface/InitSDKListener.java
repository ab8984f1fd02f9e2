/*
 * Outcome of SDK init; InitSDKResponse passes the raw response text to initFail.
 */
package com.zenlara.sdk.adInterface;

public interface InitSDKListener {

	void initSuccess();

	void initFail(String message, Exception exception);
}
