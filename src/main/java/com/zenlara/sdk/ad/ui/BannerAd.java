/*
 * Banner ad that places a full-width image inside a ViewGroup supplied by the caller. loadAd turns
 * on display, requests data, and starts a polling thread that asks again after each refresh
 * interval once a load result sets isLoop. On success the first item is kept, and its showTimes
 * can become the refresh rate, clamped to 30–120 s. showAd then renders it: showAdView decodes the
 * local image, works out its size, and builds the layout on the main thread. The close button
 * hides the banner, and later renders stay hidden until loadAd runs again.
 */
package com.zenlara.sdk.ad.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlara.sdk.ad.AdClick;
import com.zenlara.sdk.ad.AdConfigConst;
import com.zenlara.sdk.ad.AdContent;
import com.zenlara.sdk.ad.AdEnum;
import com.zenlara.sdk.ad.AdLog;
import com.zenlara.sdk.ad.ErrorMsg;
import com.zenlara.sdk.ad.utils.CommonUtil;
import com.zenlara.sdk.ad.utils.DimenUtil;
import com.zenlara.sdk.ad.utils.ImageUtil;
import com.zenlara.sdk.adInterface.AdListener;
import com.zenlara.sdk.adInterface.BannerAdInterface;

import java.util.List;

/**
 * 
 * Description:Banner广告，可设置广告的刷新频率。
 * 
 * PS：banner广告是全屏宽度，显示在传入的ViewGroup中。
 */
public class BannerAd extends AbstractAd implements BannerAdInterface {
	private static final String TAG = "BannerAd";
	/**
	 * WIDTH and HEIGHT are applied through setWidth and setHeight in initialize, and sent as the
	 * requested ad size.
	 */
	private static final int WIDTH = 640;	//请求广告图片的宽度
	private static final int HEIGHT = 150;	//请求广告图片的高度
	/**
	 * Caps the displayed banner height at 20% of the screen height.
	 */
	private static final float IMAGE_SCRREN_RATION = 0.2f;	//广告显示最大区域=高度*IMAGE_SCRREN_RATION

	private ViewGroup viewGroup;
	private RelativeLayout mainRL;
	private ImageView adMarkImg;
	/** 广告刷新频率，29表示采用广告数据返回的广告刷新频率 */
	private int refreshRate = AdConfigConst.BANNERAD_DEFAULT_REFRESH;

	/** 是否显示请求的广告 */
	private boolean isDisplayLoadData = false;

	/** 刷新广告数据标识符 */
	private boolean isLoop = false;

	/** 刷新线程是否在运行；再次调用loadAd时不另起线程 */
	private volatile boolean isLoopRunning = false;

	private AdContent adContent;

	/** 上一次广告显示时间 */
	private long lastShowAdTimes = 0;

	/**
	 * Converts the stored seconds to milliseconds for the polling loop.
	 */
	public int getRefreshRate() {
		return refreshRate*1000;
	}

	public void initialize(Activity activity, ViewGroup viewGroup, String applianceId, String advertisingSpaceId) {
		super.initialize(activity, AdEnum.AdType.BANNERAD, applianceId, advertisingSpaceId);
		this.viewGroup = viewGroup;
		// Drops views from an earlier initialize; new ones are built on each render.
		mainRL = null;
		adMarkImg = null;
		adContent = null;
		isDisplayLoadData = false;
		setWidth(WIDTH);
		setHeight(HEIGHT);
	}

	/**
	 * 加载广告并循环刷新。未自定义刷新频率时，采用广告数据返回的刷新频率（限制在30到120秒之间）。
	 */
	public void loadAd() {
		// isDisplayLoadData decides whether a rendered banner is made visible in
		// setViewLayoutParas.
		isDisplayLoadData = true;
		loadAdData();
		loopLoadData();
	}

	public void showAd() {
		try {
			// adContent is null before the first successful load; in that case only onAdOpen is
			// sent.
			if (adContent != null) {
				showAdView(adContent);
			}
			if (adListener != null) {
				adListener.onAdOpen();
			}
		} catch (Exception e) {
			if (adListener != null) {
				adListener.onLoadFail(ErrorMsg.ServerError.getCode(), ErrorMsg.ServerError.getMessage());
			}
		}
	}

	/**
	 * Builds a fresh container for each render. setCloseImg stores the new close button, so
	 * setCloseImageVisible acts on the current one.
	 */
	private RelativeLayout createView() {
		final RelativeLayout mainRL = new RelativeLayout(activity);
		ImageView closeImg = new ImageView(activity);
		Drawable closeDrawable = ImageUtil.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_CLOSE_IMG);
		closeImg.setImageDrawable(closeDrawable);
		setCloseImg(closeImg);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing hides this container and clears isDisplayLoadData, so later renders stay
				// hidden; the polling thread keeps requesting.
				mainRL.setVisibility(View.GONE);
				BannerAd.this.mainRL = null;
				isDisplayLoadData = false;
				if (adListener != null) {
					adListener.onAdClose();
				}
			}
		});
		mainRL.addView(closeImg);

		adMarkImg = new ImageView(activity);
		Drawable adMarkDrawable = ImageUtil.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_MARK_IMG);
		adMarkImg.setImageDrawable(adMarkDrawable);
		mainRL.addView(adMarkImg);

		return mainRL;
	}

	@Override
	protected void showAdView(final AdContent adContent) {
		final Drawable adDrawable;
		final Bitmap adBitmapTemp;
		int bitmapWidth, bitmapHeight;
		String localImagePath = adContent.getLocalImagePath();
		// With no local image, nothing is drawn and no impression is reported.
		if (adContent.localImageIsExist()) {
			adBitmapTemp = BitmapFactory.decodeFile(localImagePath);
			adDrawable = new BitmapDrawable(adBitmapTemp);
			if (adBitmapTemp == null)
				return;
			bitmapWidth = adBitmapTemp.getWidth();
			bitmapHeight = adBitmapTemp.getHeight();

			DisplayMetrics metric = CommonUtil.windowDisplayMetrics(activity);
			int widthWindow = metric.widthPixels;
			int heightWindow = metric.heightPixels;
			// 宽度为手机屏幕宽度，高度按图片比例缩放，至多为屏幕高度的20%。
			int imageWidth = widthWindow;
			int imageHeight = 0;
			if (bitmapWidth > 0) {
				// E.g. on a 1080x1920 screen a 640x150 image gives 1080*150/640 = 253, under the
				// cap of 1920*0.2 = 384. A 640x400 image gives 675, which is capped to 384.
				imageHeight = imageWidth * bitmapHeight / bitmapWidth;
				if (imageHeight > heightWindow * IMAGE_SCRREN_RATION) {
					imageHeight = (int) (heightWindow * IMAGE_SCRREN_RATION);
				}
			} else { // 获取不到图片大小，则按照默认屏幕比例计算
				imageHeight = (int) (heightWindow * IMAGE_SCRREN_RATION);
			}
			final int width = imageWidth;
			final int height = imageHeight;

			// View changes must happen on the main thread. The impression below is reported from
			// the calling thread, possibly before this layout runs.
			runMainUIThread(new Runnable() {
				@Override
				public void run() {
					setViewLayoutParas(adDrawable, width, height, adContent);
				}
			});
			super.showAdView(adContent);
		}
	}

	private void setViewLayoutParas(Drawable adDrawable, int width, int height, AdContent adContent) {
		// Each render replaces everything in viewGroup with a new container.
		mainRL = createView();
		if (viewGroup != null) {
			viewGroup.removeAllViews();
			viewGroup.addView(mainRL);
		}
		// Starts hidden and is shown only while isDisplayLoadData is true.
		mainRL.setVisibility(View.GONE);

		// The close button is a 22dp square at the top-left; the ad mark below is 33x12dp at the
		// bottom-right.
		int closeImgWidth = DimenUtil.dp2px(activity, 22);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeImgWidth, closeImgWidth);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		getCloseImg().setLayoutParams(params);

		ViewGroup.LayoutParams layoutParams = mainRL.getLayoutParams();
		// Null when viewGroup is null, because the container was then never added to a parent.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(width, height);
		}
		layoutParams.width = width;
		layoutParams.height = height;

		int adMarkImgWidth = DimenUtil.dp2px(activity, 33);
		int adMarkImgHeight = DimenUtil.dp2px(activity, 12);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(adMarkImgWidth, adMarkImgHeight);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		adMarkImg.setLayoutParams(params2);

		mainRL.setLayoutParams(layoutParams);

		if (isDisplayLoadData) {
			mainRL.setBackgroundDrawable(adDrawable);
			mainRL.setOnClickListener(new AdClick(activity, this, adContent));
			mainRL.setVisibility(View.VISIBLE);
		}
		// Close-button visibility is applied even when the banner stays hidden.
		setCloseImageVisible(getCloseImg(), adContent);
	}

	/**
	 * 循环请求广告数据
	 */
	private void loopLoadData() {
		if (isLoopRunning) {
			return;
		}
		isLoopRunning = true;
		runNewThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The refresh interval is first measured from the thread's start, then from
					// each reload.
					lastShowAdTimes = System.currentTimeMillis();
					// Runs until the activity is null or finishing; an exception also ends it. The
					// finally block clears the flag so a later loadAd can start a new thread.
					while (activity != null && !activity.isFinishing()) {
						long currentTimes = System.currentTimeMillis();
						// isLoop is false until the first load result arrives. The check runs
						// every 3 s, so a 30 s rate reloads after about 30–33 s.
						if (currentTimes - lastShowAdTimes >= getRefreshRate() && isLoop) {
							loadAdData();
							AdLog.v(TAG, "请求新广告，loadAdData执行完毕");
							lastShowAdTimes = currentTimes;
						}
						Thread.sleep(3000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isLoopRunning = false;
				}
			}
		});
	}

	@Override
	public void onAdDataLoadSuccess(List<AdContent> adContentList, AdContent adContent, int adCount) {
		super.onAdDataLoadSuccess(adContentList, adContent, adCount);
		this.adContent = adContent;
		// 如果广告刷新频率refreshRate==29，则采用广告数据返回的广告刷新频率
		if (refreshRate == AdConfigConst.BANNERAD_DEFAULT_REFRESH) {
			// showTimes is treated as seconds and clamped, e.g. 10 becomes 30 and 200 becomes 120.
			setRefreshRate(this.adContent.getShowTimes());
		}
		if (adListener != null) {
			adListener.onLoadSuccess();
		}
		showAd();
		// Turns on polling only after the first result, so no reload overlaps the first request.
		isLoop = true;
	}

	@Override
	public void onAdDataLoadFail(int errorCode, String errorMessage, Throwable e) {
		if (adListener != null) {
			adListener.onLoadFail(errorCode, errorMessage);
		}
		// Failures also turn on polling, so a retry happens after the refresh interval.
		isLoop = true;
	}

	/**
	 * 设置自定义的广告刷新频率;最低广告刷新频率为30秒，最高广告刷新频率为120秒
	 * 
	 * @param refreshRate
	 */
	public void setRefreshRate(int refreshRate) {
		// Stored in seconds; e.g. 10 is raised to 30 and 200 is lowered to 120.
		if (refreshRate < 30) {
			refreshRate = 30;
		} else if (refreshRate > 120) {
			refreshRate = 120;
		}
		this.refreshRate = refreshRate;
	}

	/**
	 * 设置为循环获取广告数据标识符
	 * 
	 * @param isLoop
	 */
	public void setLoop(boolean isLoop) {
		// setLoop(false) pauses reloads, but the polling thread keeps running.
		this.isLoop = isLoop;
	}

	@Override
	public void setAdListener(AdListener adListener) {
		super.setAdListener(adListener);
	}

}
