/*
 * HttpRequestServer calls onSuccessResponse only for status 200, and onErrorResponse otherwise.
 */
package com.zenlara.sdk.ad.http.response.comm;

/**
 * HTTP请求的回调，在主线程调用
 */
public interface TextHttpResponseCallBack {

	void onSuccessResponse(String response);

	void onErrorResponse(int statusCode, String rawJsonData, Throwable throwable);
}
