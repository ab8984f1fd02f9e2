/*
 * Implements the factory interface that hands out the SDK entry class, each ad view type, a web
 * view, and the version strings from AdConfigConst. Every getter builds a new object on each call,
 * so callers own what they receive and no instance is shared between them.
 */
package com.zenlara.sdk.ad;

import android.app.Activity;

import com.zenlara.sdk.ad.ui.BannerAd;
import com.zenlara.sdk.ad.ui.InterstitialAd;
import com.zenlara.sdk.ad.ui.SplashAd;
import com.zenlara.sdk.ad.ui.SuspendAd;
import com.zenlara.sdk.ad.ui.ViewWeb;
import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.InterstitialAdInterface;
import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.SDKInterface;
import com.zenlara.sdk.adInterface.SplashAdInterface;
import com.zenlara.sdk.adInterface.SuspendAdInterface;
import com.zenlara.sdk.adInterface.ViewBase;

public class ReflectClass implements ReflectClassInterface{

	public ReflectClass (){ }

	@Override
	public SDKInterface getSDKClass() {
		return new SDKClass();
	}

	@Override
	public BannerAdInterface getBannerAd() {
		return new BannerAd();
	}

	@Override
	public InterstitialAdInterface getInterstitialAd() {
		return new InterstitialAd();
	}

	@Override
	public SuspendAdInterface getSuspendAd() {
		return new SuspendAd();
	}

	@Override
	public SplashAdInterface getSplashAd() {
		return new SplashAd();
	}

	@Override
	public ViewBase getViewWeb(Activity activity) {
		return new ViewWeb(activity);
	}

	@Override
	public String sdkVersion() {
		return  AdConfigConst.SDK_VERSION;
	}

	@Override
	public String apiVersion() {
		return AdConfigConst.API_VERSION;
	}
}
