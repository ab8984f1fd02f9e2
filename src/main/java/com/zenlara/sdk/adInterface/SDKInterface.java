/*
 * SDK-wide operations for the host: init with an app id and a GDT flag, install and screen-state
 * notifications, and gAppStatusJson.
 */
package com.zenlara.sdk.adInterface;

import android.content.Context;

public interface SDKInterface {

	void initSDK(Context context, String appId, boolean hasGDT, InitSDKListener initSDKListener);

	/** 下载的APP安装完成后由宿主调用，上报激活 */
	void appSetUp(String pkg);

	/** 屏幕状态变化：Intent.ACTION_SCREEN_ON / ACTION_SCREEN_OFF / ACTION_USER_PRESENT */
	void changeScreenStatus(String screenAction);

	String gAppStatusJson();
}
