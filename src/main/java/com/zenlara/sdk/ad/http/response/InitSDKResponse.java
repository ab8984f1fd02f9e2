/*
 * Handles the init response. On success it stores the result string with
 * GAPPStatus.setGappstatusjson and calls initSuccess; on failure it calls initFail. When the
 * listener is null, both outcomes are dropped without notice.
 */
package com.zenlara.sdk.ad.http.response;

import android.content.Context;

import com.zenlara.sdk.ad.http.response.comm.HttpResponseJson;
import com.zenlara.sdk.ad.model.GAPPStatus;
import com.zenlara.sdk.adInterface.InitSDKListener;

/**
 * SDK初始化的响应：result为app状态信息
 */
public class InitSDKResponse extends HttpResponseJson {

	private Context context;
	private InitSDKListener initSDKListener;

	public InitSDKResponse(Context context, InitSDKListener initSDKListener) {
		this.context = context;
		this.initSDKListener = initSDKListener;
	}

	@Override
	public void successResponseFunc(String response) {
		if (!isRequestSuccess()) {
			// A non-success status is sent to the error path with an Exception naming the status,
			// so the listener gets initFail.
			onErrorResponse(responseStatus, response, new Exception("status=" + responseStatus));
			return;
		}
		GAPPStatus.setGappstatusjson(getResultString());
		if (initSDKListener != null) {
			initSDKListener.initSuccess();
		}
	}

	@Override
	public void onErrorResponse(int statusCode, String rawJsonData, Throwable throwable) {
		if (initSDKListener != null) {
			// The throwable is wrapped as the cause of a new Exception, so initFail always
			// receives an Exception object.
			initSDKListener.initFail(rawJsonData, new Exception(throwable));
		}
	}
}
