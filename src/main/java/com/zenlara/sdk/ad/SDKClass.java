/*
 * Runs SDK setup and receives app events. initSDK sends the package name and the installed-app
 * list in the init request. appSetUp forwards a package to AdContent for activation tracking.
 * changeScreenStatus stores the last screen action in a static field that isScreenOn reads. All of
 * this state is static, so it is shared by every instance.
 */
package com.zenlara.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlara.sdk.ad.http.request.HttpRequestServer;
import com.zenlara.sdk.ad.http.response.InitSDKResponse;
import com.zenlara.sdk.ad.model.GAPPStatus;
import com.zenlara.sdk.ad.utils.AppUtils;
import com.zenlara.sdk.adInterface.InitSDKListener;
import com.zenlara.sdk.adInterface.SDKInterface;

public class SDKClass implements SDKInterface {

	private static final String TAG = "SDKClass";
	public static String SCRREN_ACTION = "";
	/**
	 * Overwritten by every initSDK call with the caller's value.
	 */
	public static boolean hasGDT = true;

	public void initSDK(Context context, String appId , boolean hasGDT ,final InitSDKListener initSDKListener) {
		SDKClass.hasGDT = hasGDT;
		HttpRequestServer httpRequestServer = new HttpRequestServer(context);
		String pkg = AppUtils.getPackageInfo(context).packageName;
		String appList = AppUtils.getAllInstalledApp(context);
		try {//String appId,String appKey, String pkg,String appList
			// Exceptions thrown while starting the request go to initFail. The request's own
			// result is handled by InitSDKResponse with the same listener.
			httpRequestServer.adInit("APP_ID_PLACEHOLDER",appId,pkg,appList,new InitSDKResponse(context, initSDKListener));
		}catch (Exception e){
			if(initSDKListener != null){
				initSDKListener.initFail(e.getMessage(), e);
			}
		}
	}

	@Override
	public void appSetUp(String pkg) {
		//激活上报
		AdContent.appSetup(pkg);
	}

	@Override
	public void changeScreenStatus(String screenAction) {
		// Only screen on, screen off and user present are stored. Any other action is ignored and
		// the previous value is kept.
		if(screenAction.equals(Intent.ACTION_SCREEN_ON)
				|| screenAction.equals(Intent.ACTION_SCREEN_OFF)
				|| screenAction.equals(Intent.ACTION_USER_PRESENT)) {
			SCRREN_ACTION = screenAction;
			AdLog.v(TAG, "screenAction=" + screenAction);
		}
	}

	@Override
	public String gAppStatusJson() {
		return  GAPPStatus.getGappstatusjson();//获取MAPJSONString
	}

	/**
	 * 弹窗广告上报 是否展示广告
     */
	public static boolean isScreenOn(){
		// Reads as on until any action has been stored, and after ON or USER_PRESENT. Only a
		// stored SCREEN_OFF yields false.
		return TextUtils.isEmpty(SCRREN_ACTION) || !SCRREN_ACTION.equals(Intent.ACTION_SCREEN_OFF);
	}

}
