/*
 * Callbacks for an ad's load result and its open, close and click events.
 */
package com.zenlara.sdk.adInterface;

public interface AdListener {

	void onLoadSuccess();

	void onLoadFail(int errorCode, String errorMessage);

	void onAdOpen();

	void onAdClose();

	void onAdClick();
}
