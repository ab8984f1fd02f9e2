/*
 * Entry points the host reaches through one object: the SDK itself, one object per ad type, a web
 * view for an activity, and the SDK and API version strings.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;

/**
 * 宿主通过类名加载 com.zenlara.sdk.ad.ReflectClass，经此接口取得SDK的各个入口
 */
public interface ReflectClassInterface {

	SDKInterface getSDKClass();

	BannerAdInterface getBannerAd();

	InterstitialAdInterface getInterstitialAd();

	SuspendAdInterface getSuspendAd();

	SplashAdInterface getSplashAd();

	ViewBase getViewWeb(Activity activity);

	String sdkVersion();

	String apiVersion();
}
