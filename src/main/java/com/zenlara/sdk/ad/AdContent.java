/*
 * Wraps one ad's protocol data with its local image path, its display counters and one-shot
 * tracking reports. adTrackReport sends each of the four event types at most once per instance,
 * posting one request per tracking URL onto the main thread. A static map from package name to
 * AdContent links a downloaded or installed APK back to its ad. appSetup uses that map to send the
 * activation report when the package is set up, then drops the entry.
 */
package com.zenlara.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlara.sdk.ad.http.request.HttpRequestServer;
import com.zenlara.sdk.ad.http.response.comm.HttpResponseJson;
import com.zenlara.sdk.ad.model.AdProtocol;
import com.zenlara.sdk.ad.model.AdTrack;
import com.zenlara.sdk.ad.model.GAPPStatus;
import com.zenlara.sdk.ad.utils.FileUtils;
import com.zenlara.sdk.ad.utils.PathUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdContent {

	public static final String AD_TRACK_ACTION = "AD_ACTION";
	public static final String AD_TRACK_DOWNLOAD = "AD_DOWNLOAD";
	public static final String AD_TRACK_CLICK = "AD_CLICK";
	public static final String AD_TRACK_IMP = "AD_IMP";

	private static final String TAG = "AdContent";

	private HttpRequestServer httpRequestServer;
	private Context context;
	private String adType;

	private AdProtocol adProtocol;
	private boolean isAllowShow = false;//是否允许展示
	/**
	 * Decremented by subShowTimes as the ad is shown; see getShowTimes for how values below one
	 * are read.
	 */
	private int showTimes = AdConfigConst.AD_DEFAUTL_SHOW_TIMES;//广告展示次数
	private int closeTimes = AdConfigConst.AD_DEFAUTL_CLOSE_TIMES;//广告关闭时间 秒
	private int showNextAdTimes = AdConfigConst.AD_DEFAUTL_SHOW_TIMES;//广告可展示间隔

	private boolean isActionTrack = false;//是否上报过激活
	private boolean isDownLoadTrack = false; //是否上报过下载
	private boolean isClickTrack = false; //是否上报过点击
	private boolean isImpTrack = false; //是否上报过曝光

	/**
	 * Only logs the outcome. Nothing is retried, and the report's flag stays set even when the
	 * request fails.
	 */
	private class TrackHttpResponse extends HttpResponseJson {
		private String trackType;
		public TrackHttpResponse(String trackType){
			this.trackType = trackType;
		}
		@Override
		public void successResponseFunc(String responseString) {
			AdLog.v(TAG, "adTrackReport Success trackType = " + trackType);
		}
		@Override
		public void onErrorResponse(int statusCode,String rawJsonData,Throwable errorResponse){
			AdLog.v(TAG, "onErrorResponse trackType = " + trackType + ";responseString =" + rawJsonData);
		}
	};

	public AdContent(Context context,AdProtocol adProtocol, String adType) {
		this.context = context;
		this.adProtocol = adProtocol;
		this.adType = adType;
		// The protocol's display time feeds both the show count and the next-ad interval. Only the
		// show count replaces a negative value with the default.
		this.setShowTimes(this.adProtocol.getAdDisplayTime());
		this.setCloseTimes(this.adProtocol.getAdClosingTime());
		this.setShowNextAdTimes(this.adProtocol.getAdDisplayTime());
		this.httpRequestServer = new HttpRequestServer(context);
	}

	public String getLocalImagePath(){
		return PathUtils.getLocalImagePath(context, getImageUrl(), adType);
	}

	public boolean localImageIsExist(){
		return FileUtils.fileExist(getLocalImagePath());
	}

	/**
	 * Only the first image is used. A null list, an empty list or an empty first entry all yield
	 * "".
	 */
	public String getImageUrl(){
		String imageUrl = "";
		List<String> images = adProtocol.getImages();
		if(images != null){
			if(images.size() > 0){
				imageUrl = images.get(0);
			}
		}
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = "";
		}
		return imageUrl;
	}

	public void adTrackReport(String trackType){
		AdTrack adTrack = adProtocol.getTrack();
		List<String> trackUrls = null;
		switch (trackType){
			case AD_TRACK_ACTION://激活
				// The flag is set before anything is sent. A second call of the same type sends
				// nothing, even if the first found no URLs or its request failed.
				if(!isActionTrack) {
					trackUrls = adTrack.getAction();
					isActionTrack = true;
				}
				break;
			case AD_TRACK_DOWNLOAD://下载
				if(!isDownLoadTrack) {
					trackUrls = adTrack.getDownload();
					isDownLoadTrack = true;
				}
				break;
			case AD_TRACK_CLICK://点击
				if(!isClickTrack) {
					trackUrls = adTrack.getClick();
					isClickTrack = true;
				}
				break;
			case AD_TRACK_IMP://曝光
				if(!isImpTrack){
					trackUrls = adTrack.getImp();
					isImpTrack = true;
				}
				break;
		}
		// An unrecognised track type leaves trackUrls null, so nothing is sent.
		if(trackUrls != null && trackUrls.size() > 0){
			for(String trackUrl : trackUrls){
				AdProtocol adProtocol = getAdProtocol();
				// The description type is compared as text against String.valueOf(GDT), which is
				// "1". Only those ads get the extra tld parameter.
				if(adProtocol != null && !TextUtils.isEmpty(adProtocol.getDescriptionType())
						&& adProtocol.getDescriptionType().equals(String.valueOf(AdEnum.AdSource.GDT))) {
					trackUrl = trackUrl + "&tld=" + GAPPStatus.getTxAdId();//广点通广告追加tld参数
				}
				final String fTrackUrl = trackUrl;
				// Each URL gets its own post to the main looper. The final copy is needed because
				// the anonymous Runnable captures it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						httpRequestServer.adActionReport(fTrackUrl,new TrackHttpResponse(trackType));
					}
				});
			}
		}
	}

	private void setTrackStatus(String trackType,boolean isTrack){
		switch (trackType){
			case AD_TRACK_ACTION://激活
				isActionTrack = isTrack;
				break;
			case AD_TRACK_DOWNLOAD://下载
				isDownLoadTrack = isTrack;
				break;
			case AD_TRACK_CLICK://点击
				isClickTrack = isTrack;
				break;
			case AD_TRACK_IMP://曝光
				isImpTrack = isTrack;
				break;
		}
	}

	/**
	 * One static map is shared by every instance. Registering the same package again replaces the
	 * earlier ad.
	 */
	private static Map<String,AdContent> adContentMap = new HashMap<String, AdContent>();
	public static void addAdContentMap(String pkgName,AdContent adContent){
		synchronized(adContentMap) {
			adContentMap.put(pkgName, adContent);
		}
	}

	/**
	 * A package that was never registered does nothing. Because the entry is removed after
	 * reporting, a second setup of the same package sends nothing.
	 */
	public static void appSetup(String pkgName){
		if(adContentMap.containsKey(pkgName)){
			adContentMap.get(pkgName).adTrackReport(AdContent.AD_TRACK_ACTION);
			synchronized(adContentMap) {
				adContentMap.remove(pkgName);
			}
		}
	}

	public boolean isAllowShow() {
		return isAllowShow;
	}

	public void setAllowShow(boolean isAllowShow) {
		this.isAllowShow = isAllowShow;
	}

	public AdProtocol getAdProtocol() {
		return adProtocol;
	}

	public String getAdType() {
		return adType;
	}

	/**
	 * Values below one read as 0. For example, 1 → subShowTimes → 0 → subShowTimes → -1, and the
	 * getter still returns 0.
	 */
	public int getShowTimes() {
		if(this.showTimes < 1){
			return 0;
		}
		return showTimes;
	}

	public void setShowTimes(int showTimes) {
		// A negative count becomes the default of 5, while zero is kept as given.
		this.showTimes = showTimes < 0?AdConfigConst.AD_DEFAUTL_SHOW_TIMES:showTimes;
	}

	public void subShowTimes() {
		this.showTimes = this.showTimes - 1;
	}

	public int getCloseTimes() {
		return closeTimes;
	}

	public void setCloseTimes(int closeTimes) {
		this.closeTimes = closeTimes;
	}

	public int getShowNextAdTimes() {
		return showNextAdTimes;
	}

	public void setShowNextAdTimes(int showNextAdTimes) {
		this.showNextAdTimes = showNextAdTimes;
	}

}
