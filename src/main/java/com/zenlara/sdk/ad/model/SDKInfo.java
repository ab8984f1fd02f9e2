/*
 * Plain holder of the API and SDK version strings, both null until set; adInit sends them to the
 * server.
 */
package com.zenlara.sdk.ad.model;

public class SDKInfo {

	private String apiVersion;
	private String sdkVersion;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
}
