/*
 * Holds an ad's four tracking URL lists, read from the track JSON object; each list is empty when
 * its array is missing.
 */
package com.zenlara.sdk.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告的跟踪地址：激活、下载、点击、曝光
 */
public class AdTrack {

	private List<String> action;
	private List<String> download;
	private List<String> click;
	private List<String> imp;

	public AdTrack(JSONObject json) {
		action = toList(json.optJSONArray("action"));
		download = toList(json.optJSONArray("download"));
		click = toList(json.optJSONArray("click"));
		imp = toList(json.optJSONArray("imp"));
	}

	/**
	 * A null array gives an empty list; non-string elements are turned into strings, so [1, "u"]
	 * becomes ["1", "u"].
	 */
	static List<String> toList(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	public List<String> getAction() {
		return action;
	}

	public List<String> getDownload() {
		return download;
	}

	public List<String> getClick() {
		return click;
	}

	public List<String> getImp() {
		return imp;
	}
}
