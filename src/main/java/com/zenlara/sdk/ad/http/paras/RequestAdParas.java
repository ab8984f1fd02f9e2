/*
 * Gathers the ad request fields into a map under fixed key names and turns them into the JSON body
 * that HttpRequestServer.getAd posts.
 */
package com.zenlara.sdk.ad.http.paras;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求参数
 */
public class RequestAdParas {

	private Map<String, Object> paras = new HashMap<String, Object>();

	public RequestAdParas(Context context, String applianceId, String adLastId, int advertisingNum, String appName, int adWidth,
			int adHeight, String advertisingSpaceId, long timestamp, String keyword, String sign) {
		paras.put("applianceId", applianceId);
		paras.put("adLastId", adLastId);
		paras.put("advertisingNum", advertisingNum);
		paras.put("appName", appName);
		paras.put("adWidth", adWidth);
		paras.put("adHeight", adHeight);
		paras.put("advertisingSpaceId", advertisingSpaceId);
		paras.put("timestamp", timestamp);
		paras.put("keyword", keyword);
		paras.put("sign", sign);
	}

	/**
	 * Builds a new JSONObject from the map on every call; int and long fields such as adWidth and
	 * timestamp stay numeric in the JSON.
	 */
	public JSONObject toJson() {
		return new JSONObject(paras);
	}
}
