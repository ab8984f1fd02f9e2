/*
 * Parses one ad object from the server's JSON into read-only fields. The opt* readers are used
 * throughout, so a missing or mistyped field falls back to a default instead of throwing.
 */
package com.zenlara.sdk.ad.model;

import org.json.JSONObject;

import java.util.List;

/**
 * 服务器返回的一条广告
 */
public class AdProtocol {

	private String id;
	private String title;
	private String targetURL;
	private int advertisementType;//点击动作 AdEnum.ClickAction
	private int adDisplayTime;//展示时间 秒
	private int adClosingTime;//关闭按钮出现时间 秒
	private List<String> images;
	private AdTrack track;
	private String descriptionType;//广告来源 AdEnum.AdSource

	public AdProtocol(JSONObject json) {
		// optString gives an empty string for a missing key.
		id = json.optString("id");
		title = json.optString("title");
		targetURL = json.optString("targetURL");
		advertisementType = json.optInt("advertisementType");
		// A missing display time gives -1, while the other int fields default to 0, so an absent
		// value can be told apart from zero.
		adDisplayTime = json.optInt("adDisplayTime", -1);
		adClosingTime = json.optInt("adClosingTime");
		// A missing images array gives an empty list, never null.
		images = AdTrack.toList(json.optJSONArray("images"));
		JSONObject trackJson = json.optJSONObject("track");
		// A missing track object is replaced by an empty one, so getTrack is never null and all
		// four of its lists are empty.
		track = new AdTrack(trackJson != null ? trackJson : new JSONObject());
		descriptionType = json.optString("descriptionType");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public int getAdvertisementType() {
		return advertisementType;
	}

	public int getAdDisplayTime() {
		return adDisplayTime;
	}

	public int getAdClosingTime() {
		return adClosingTime;
	}

	public List<String> getImages() {
		return images;
	}

	public AdTrack getTrack() {
		return track;
	}

	public String getDescriptionType() {
		return descriptionType;
	}
}
