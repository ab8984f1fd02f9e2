/*
 * Turns an HTTP response body into a JSON object and hands it to a subclass. onSuccessResponse
 * stores the raw text, parses it, and copies a numeric "status" field into responseStatus. It then
 * calls successResponseFunc, or calls onErrorResponse when the body is empty or does not parse.
 * Later, subclasses read fields through getStringByKey, or through getResultString, which passes
 * the "result" field through Base64Utils.myDecode. isRequestSuccess compares the stored status, so
 * it only means something after onSuccessResponse has run.
 */
package com.zenlara.sdk.ad.http.response.comm;

import android.text.TextUtils;

import com.zenlara.sdk.ad.AdLog;
import com.zenlara.sdk.ad.http.HttpEnum;
import com.zenlara.sdk.ad.utils.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseJson implements TextHttpResponseCallBack {
	protected JSONObject responseJsonObject = null;
	protected String response;
	/**
	 * Keeps its earlier value (0 at first) when the status is absent or not digits-only, e.g. "-1"
	 * is rejected because of the minus sign.
	 */
	public int responseStatus;
	private static final String TAG = "HttpResponseJson";
	public static final String STATUS_KEY = "status";
	public static final String RESULT_KEY = "result";

	/**
	 * 当前http请求是否成功?
	 * 
	 * 此方法判断http请求响应数据中的status字段为OK状态值时，认为当前http请求响应成功.
	 */
	public boolean isRequestSuccess() {
		return responseStatus == HttpEnum.HttpStatus.OK.getValue();
	}

	/**
	 * @param value
	 * @return 解码之后的字符串
	 */
	public String decode(String value) {
		// Returns "" when decoding throws, so callers cannot tell a failed decode from an empty
		// value.
		String rtnStr = "";
		try {
			rtnStr = Base64Utils.myDecode(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	/**
	 * 获取响应结果中的result字段,并返回解码后的结果
	 */
	public String getResultString() {
		// A missing "result" key reaches decode as "".
		String value = this.getStringByKey(RESULT_KEY);
		return this.decode(value);
	}

	/**
	 * 获取JSOn字符串中某一个key值的值
	 * 
	 * @param key
	 * @return
	 */
	public String getStringByKey(String key) {
		// Stays "" when nothing has been parsed yet or when the key is absent.
		String result = "";
		try {
			if (this.responseJsonObject != null && this.responseJsonObject.has(key)) {
				result = this.responseJsonObject.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onSuccessResponse(String response) {
		// The raw text is stored before parsing, so it is kept even when parsing fails.
		this.response = response;
		try {
			AdLog.i(TAG, "onResponse = " + response);
			if (!TextUtils.isEmpty(response)) {
				this.responseJsonObject = new JSONObject(response);
				// An empty status string passes isDigitsOnly, and getInt then throws, so that
				// response goes to onErrorResponse.
				if (this.responseJsonObject != null && this.responseJsonObject.has(STATUS_KEY) && TextUtils.isDigitsOnly(this.responseJsonObject.getString(STATUS_KEY))) {
					this.responseStatus = this.responseJsonObject.getInt(STATUS_KEY);
				}
				// Called only for a non-empty body that parses as a JSON object. An empty body or
				// a parse failure goes to onErrorResponse.
				successResponseFunc(response);
			} else {
				// The throwable is null here, and the status passed is whatever responseStatus
				// already held.
				onErrorResponse(responseStatus, response, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AdLog.e(TAG, e);
			onErrorResponse(responseStatus, response, e);
		}
	}

	@Override
	public abstract void onErrorResponse(int statusCode, String rawJsonData, Throwable throwable);

	/**
	 * 请求成功之后的操作
	 */
	public abstract void successResponseFunc(String response);

}
