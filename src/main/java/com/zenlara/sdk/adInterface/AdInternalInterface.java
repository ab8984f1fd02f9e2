/*
 * A single callback carrying a reload type and a description string.
 */
package com.zenlara.sdk.adInterface;

/**
 * 由宿主传入：收到其他来源(如广点通)的广告时被告知
 */
public interface AdInternalInterface {

	void descriptionContent(int reloadType, String description);
}
