/*
 * Base for ad views. It loads a list of ad items through AdDataLoad, then cycles through them on a
 * background thread. initialize must run first: it sets the request identity, computes the sign,
 * and stops any running rotation. loadAdData checks that the activity is in the foreground and the
 * screen is on, builds RequestAdParas, clears the shared list and starts AdDataLoad. AdDataLoad
 * fills that same list and calls back one of the onAdDataLoad methods. On success the rotation
 * thread is restarted. For each item it calls showAdView (subclasses render there), schedules the
 * close button, and lets setAdShowByTimes decide whether rotation continues. adContentList is
 * shared with the loader, and both sides lock on the list itself.
 */
package com.zenlara.sdk.ad.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import com.zenlara.sdk.ad.AdContent;
import com.zenlara.sdk.ad.AdDataLoad;
import com.zenlara.sdk.ad.AdLog;
import com.zenlara.sdk.ad.ErrorMsg;
import com.zenlara.sdk.ad.SDKClass;
import com.zenlara.sdk.ad.http.paras.RequestAdParas;
import com.zenlara.sdk.ad.utils.ActivityUtil;
import com.zenlara.sdk.ad.utils.AppUtils;
import com.zenlara.sdk.ad.utils.EncrypMD5Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAd extends BaseAd implements AdDataLoad.AdDataLoadInterface {
	private static final String TAG = "AbstractAd";

	protected void initialize(Activity activity, String adType, String applianceId, String advertisingSpaceId) {
		this.activity = activity;
		this.adType = adType;
		this.applianceId = applianceId;
		this.advertisingSpaceId = advertisingSpaceId;
		// The sign is the MD5 of applianceId followed by advertisingSpaceId, e.g. "a" and "b" hash
		// "ab"; it is sent with each request.
		this.sign = EncrypMD5Utils.calcMD5(this.applianceId + this.advertisingSpaceId, EncrypMD5Utils.EncryptLength.EL_32);
		this.adContentList = new ArrayList<AdContent>();
		this.adListener = null;
		this.keyword = "";
		this.setCloseImg(null);
		this.setCarousel(false);
		// Interrupting makes the old rotation's sleep throw, so it returns and stops.
		if (carouselAdThread != null) {
			carouselAdThread.interrupt();
			carouselAdThread = null;
		}
	}

	/**
	 * 轮播广告
	 */
	protected void carouselAd() {
		carouselAdThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts at -1 so the first increment picks index 0.
				int rollIndex = -1;
				while (getCarousel()) {
					try {
						AdContent adContent = null;
						int length;
						synchronized (adContentList) {
							length = adContentList.size();
							rollIndex++;
							// Wraps after the last item; with 3 items the indices run 0, 1, 2, 0.
							if (rollIndex >= length) {
								rollIndex = 0;
							}
							if (adContentList.size() > rollIndex) {
								adContent = adContentList.get(rollIndex);
							}
						}
						// Items not allowed to show are skipped with no delay.
						if (adContent != null && adContent.isAllowShow()) {
							showAdView(adContent);
							final AdContent fAdContent = adContent;
							// This runs on a worker thread, so the close-button change is posted
							// to the main thread.
							runMainUIThread(new Runnable() {
								@Override
								public void run() {
									setCloseImageVisible(getCloseImg(), fAdContent);
								}
							});
							// May switch the carousel off, which ends this loop after the current
							// item.
							setAdShowByTimes(adContent);
							if (getCarousel()) {
								// getShowNextAdTimes is in seconds; e.g. 5 sleeps 5000 ms before
								// the next item.
								Thread.sleep(adContent.getShowNextAdTimes() * 1000);
							}
						}
					} catch (InterruptedException e) {
						// Interrupted by a newer load or initialize: this rotation ends.
						return;
					}
				}
			}
		});
		carouselAdThread.start();
	}

	protected void loadAdData() {
		// On either guard failure the listener is told and the method returns before the list is
		// cleared.
		if (!ActivityUtil.isRuningForegroundActivity(activity)) {
			if (adListener != null) {
				adListener.onLoadFail(ErrorMsg.ACTIVITY_NOFORGROUND.getCode(), ErrorMsg.ACTIVITY_NOFORGROUND.getMessage());
			}
			return;
		}
		if (!SDKClass.isScreenOn()) {
			if (adListener != null) {
				adListener.onLoadFail(ErrorMsg.SCREEN_OFF.getCode(), ErrorMsg.SCREEN_OFF.getMessage());
			}
			return;
		}
		// The last ad ID stored for this adType is sent so the server knows what was shown before.
		String adLastId = String.valueOf(AdDataLoad.getLastAdId(activity, adType));
		PackageInfo pkgInfo = AppUtils.getPackageInfo(activity);
		String appName = pkgInfo.packageName;
		int adWidth = getWidth();
		int adHeight = getHeight();
		long timestamp = System.currentTimeMillis();
		RequestAdParas adRequestParas = new RequestAdParas(activity, applianceId, adLastId, advertisingNum, appName, adWidth, adHeight, advertisingSpaceId, timestamp,
				keyword, sign);
		// Cleared under the rotation thread's lock, so rotation never reads a half-cleared list;
		// AdDataLoad then fills this same instance.
		synchronized (adContentList) {
			adContentList.clear();
		}
		AdDataLoad.getInstance(activity, adContentList, adType, this).load(adRequestParas);
	}

	protected void setCloseImageVisible(final View view, AdContent adContent) {
		try {
			// A positive value is passed unchanged as the delay to runMainUIThreadDelay.
			int adCloseTimes = adContent.getCloseTimes();
			if (view != null) {
				AdLog.v(TAG, "adCloseTimes=" + adContent.getCloseTimes() + ";adType=" + adContent.getAdType() + ";title=" + adContent.getAdProtocol().getTitle());
				// -1 hides the close button, 0 shows it at once, and a positive value hides it and
				// shows it after that delay. Other negative values leave it unchanged.
				switch (adCloseTimes) {
				case -1:
					view.setVisibility(View.GONE);
					break;
				case 0:
					view.setVisibility(View.VISIBLE);
					break;
				default:
					if (adCloseTimes > 0) {
						view.setVisibility(View.GONE);
						runMainUIThreadDelay(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						}, adCloseTimes);
					}
					break;
				}
			}
		} catch (Exception ex) {
			AdLog.e(TAG, ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 0 stops rotation; a positive value with one ad also stops it. A positive value with more ads
	 * keeps rotating and becomes the next sleep, e.g. 10 with 3 ads shows the next one after 10 s.
	 * Negative values change nothing.
	 */
	protected void setAdShowByTimes(AdContent adContent) {
		int adShowTimes = adContent.getShowTimes();
		if (adShowTimes == 0) {
			setCarousel(false);
		} else if (adShowTimes > 0) {
			if (getAdCount() == 1) {
				setCarousel(false);
				return;
			} else if (getAdCount() > 1) {
				setCarousel(true);
				adContent.setShowNextAdTimes(adShowTimes);
			}
		}
	}

	protected void showAdView(AdContent adContent) {
		// Reports the impression event; subclasses call this after preparing their view.
		adContent.adTrackReport(AdContent.AD_TRACK_IMP);
	}

	@Override
	public void onAdDataLoadSuccess(List<AdContent> adContentList, AdContent adContent, int adCount) {
		// Carousel is set true before the thread starts, since the new thread's loop runs only
		// while it stays true.
		setAdCount(adCount);
		setCarousel(true);
		if (carouselAdThread != null) {
			carouselAdThread.interrupt();
			carouselAdThread = null;
		}
		carouselAd();
	}

	@Override
	public void onAdDataLoadFail(int errorCode, String errorMessage, Throwable e) {
		if (adListener != null) {
			adListener.onLoadFail(errorCode, errorMessage);
		}
	}

	@Override
	public void onAdDataLoadOtherAD(int reloadType, List<AdContent> adContentList, AdContent adContent) {
		// Passes the reload type on to adInternalInterface with an empty description.
		if (adInternalInterface != null) {
			adInternalInterface.descriptionContent(reloadType, "");
		}

	}

	/**
	 * 对第一条广告数据上报指定的跟踪事件
	 * 
	 * @param trackType
	 */
	public void trackReport(String trackType) {
		// Does nothing when no items are loaded.
		if (this.adContentList == null || this.adContentList.size() <= 0) {
			return;
		}
		AdContent adContent = this.adContentList.get(0);
		adContent.adTrackReport(trackType);
	}

}
