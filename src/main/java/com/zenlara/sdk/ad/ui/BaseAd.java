/*
 * Abstract base holding the state every ad type shares: request fields, the loaded ad list,
 * listeners, carousel flag, ad count and size. It also provides helpers that run work on the UI
 * thread, on the main looper after a delay, or on a new thread.
 */
package com.zenlara.sdk.ad.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenlara.sdk.ad.AdConfigConst;
import com.zenlara.sdk.ad.AdContent;
import com.zenlara.sdk.adInterface.AdInternalInterface;
import com.zenlara.sdk.adInterface.AdListener;

import java.util.List;

/**
 * 各类广告共有的状态与线程工具
 */
public abstract class BaseAd {

	protected Activity activity;
	protected String adType;
	protected String applianceId;
	protected String advertisingSpaceId;
	protected String sign;
	protected String keyword;
	/**
	 * Number of ads asked for per request, taken from GET_AD_NUM by default.
	 */
	protected int advertisingNum = AdConfigConst.GET_AD_NUM;//每次请求的广告数
	protected List<AdContent> adContentList;
	protected Thread carouselAdThread;
	public AdListener adListener;
	protected AdInternalInterface adInternalInterface;

	private View closeImg;
	/**
	 * Volatile, so a value set on one thread is seen by reads on other threads, such as the
	 * carousel thread.
	 */
	private volatile boolean carousel = false;//是否轮播
	private int adCount;
	private int width;
	private int height;

	public View getCloseImg() {
		return closeImg;
	}

	public void setCloseImg(View closeImg) {
		this.closeImg = closeImg;
	}

	public boolean getCarousel() {
		return carousel;
	}

	public void setCarousel(boolean carousel) {
		this.carousel = carousel;
	}

	public int getAdCount() {
		return adCount;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdInternalInterface(AdInternalInterface adInternalInterface) {
		this.adInternalInterface = adInternalInterface;
	}

	protected void runMainUIThread(Runnable runnable) {
		// runOnUiThread runs the task at once when already on the UI thread, and posts it
		// otherwise.
		activity.runOnUiThread(runnable);
	}

	protected void runMainUIThreadDelay(Runnable runnable, int seconds) {
		// Converts seconds to milliseconds in long arithmetic: 3 gives 3000 ms. A new handler is
		// made on every call, so the posted task cannot be removed later through a kept handler.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, seconds * 1000L);
	}

	protected void runNewThread(Runnable runnable) {
		// Starts a new, unmanaged thread on every call.
		new Thread(runnable).start();
	}
}
