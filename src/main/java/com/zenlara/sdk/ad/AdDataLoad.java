/*
 * Requests ads from the server, turns each element of the response's JSON array into an AdContent,
 * and reports the outcome through AdDataLoadInterface. After a non-empty result, the last ad's id
 * is saved per ad type in shared preferences, where getLastAdId reads it for the next request. If
 * SDKClass.hasGDT is set and the first ad's source is GDT, the whole batch is appended at once and
 * onAdDataLoadOtherAD is called. Otherwise each image is downloaded on a new thread, then the
 * batch is appended and onAdDataLoadSuccess is called on the main thread. The caller's
 * adContentList is shared and is only appended to while holding its own lock.
 */
package com.zenlara.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlara.sdk.ad.http.paras.RequestAdParas;
import com.zenlara.sdk.ad.http.request.HttpRequestServer;
import com.zenlara.sdk.ad.http.response.comm.HttpResponseJson;
import com.zenlara.sdk.ad.model.AdProtocol;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求广告：响应中的广告转为AdContent，下载图片后放入广告列表并通知
 */
public class AdDataLoad {

	private static final String TAG = "AdDataLoad";
	/**
	 * Name of the preferences file; each key is an ad type string and its value is the last ad id
	 * for that type.
	 */
	private static final String LAST_AD_ID_SP = "zenlara_last_ad_id";

	public interface AdDataLoadInterface {
		void onAdDataLoadSuccess(List<AdContent> adContentList, AdContent adContent, int adCount);

		void onAdDataLoadFail(int errorCode, String errorMessage, Throwable e);

		void onAdDataLoadOtherAD(int reloadType, List<AdContent> adContentList, AdContent adContent);
	}

	private Activity activity;
	private List<AdContent> adContentList;
	private String adType;
	private AdDataLoadInterface adDataLoadInterface;
	/**
	 * Bound to the main looper, so work posted from the image download thread, including the
	 * success callback, runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private AdDataLoad(Activity activity, List<AdContent> adContentList, String adType, AdDataLoadInterface adDataLoadInterface) {
		this.activity = activity;
		this.adContentList = adContentList;
		this.adType = adType;
		this.adDataLoadInterface = adDataLoadInterface;
	}

	public static AdDataLoad getInstance(Activity activity, List<AdContent> adContentList, String adType,
			AdDataLoadInterface adDataLoadInterface) {
		// Each call returns a new object; nothing is cached or shared between calls.
		return new AdDataLoad(activity, adContentList, adType, adDataLoadInterface);
	}

	/**
	 * 上次请求到的最后一条广告的ID，按广告类型保存；服务器据此返回下一条广告
	 */
	public static String getLastAdId(Context context, String adType) {
		// Gives an empty string when no ad has been loaded yet for this type.
		return context.getSharedPreferences(LAST_AD_ID_SP, Context.MODE_PRIVATE).getString(adType, "");
	}

	public void load(RequestAdParas requestAdParas) {
		new HttpRequestServer(activity).getAd(requestAdParas, new HttpResponseJson() {
			@Override
			public void successResponseFunc(String response) {
				// A response that HttpResponseJson does not count as a success goes through the
				// same error path as an HTTP failure, so the caller sees ServerError.
				if (!isRequestSuccess()) {
					onErrorResponse(responseStatus, response, null);
					return;
				}
				final List<AdContent> loadList = new ArrayList<AdContent>();
				try {
					// The result must be a JSON array; a malformed element also ends in
					// ServerError, and any ads already parsed from it are dropped.
					JSONArray ads = new JSONArray(getResultString());
					for (int i = 0; i < ads.length(); i++) {
						loadList.add(new AdContent(activity, new AdProtocol(ads.getJSONObject(i)), adType));
					}
				} catch (JSONException e) {
					onErrorResponse(responseStatus, response, e);
					return;
				}
				// A valid but empty array is reported as NO_AD (1002) rather than ServerError.
				if (loadList.isEmpty()) {
					adDataLoadInterface.onAdDataLoadFail(ErrorMsg.NO_AD.getCode(), ErrorMsg.NO_AD.getMessage(), null);
					return;
				}
				// The id of the last ad in the batch is stored: for ads [a, b, c], c's id is saved
				// under the adType key; apply() writes it in the background.
				String lastAdId = loadList.get(loadList.size() - 1).getAdProtocol().getId();
				activity.getSharedPreferences(LAST_AD_ID_SP, Context.MODE_PRIVATE).edit().putString(adType, lastAdId).apply();
				final AdContent adContent = loadList.get(0);
				// Only the first ad's source is checked, and on this path the whole batch is added
				// without downloading any image.
				if (SDKClass.hasGDT && String.valueOf(AdEnum.AdSource.GDT).equals(adContent.getAdProtocol().getDescriptionType())) {
					synchronized (adContentList) {
						adContentList.addAll(loadList);
					}
					adDataLoadInterface.onAdDataLoadOtherAD(AdEnum.AdSource.GDT, adContentList, adContent);
					return;
				}
				// Downloads block, so they run one after another on a new thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (AdContent loadContent : loadList) {
							saveImage(loadContent);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								synchronized (adContentList) {
									adContentList.addAll(loadList);
								}
								// adCount is the size of this batch, not the total size of the
								// shared list.
								adDataLoadInterface.onAdDataLoadSuccess(adContentList, adContent, loadList.size());
							}
						});
					}
				}).start();
			}

			@Override
			public void onErrorResponse(int statusCode, String rawJsonData, Throwable throwable) {
				AdLog.v(TAG, "onErrorResponse statusCode=" + statusCode + ";response=" + rawJsonData);
				adDataLoadInterface.onAdDataLoadFail(ErrorMsg.ServerError.getCode(), ErrorMsg.ServerError.getMessage(), throwable);
			}
		});
	}

	/**
	 * 图片保存到本地后广告才允许展示
	 */
	private void saveImage(AdContent adContent) {
		// An image already on disk is not downloaded again. If the download throws IOException,
		// the partial file is deleted and setAllowShow(true) is not reached.
		File imageFile = new File(adContent.getLocalImagePath());
		try {
			if (!adContent.localImageIsExist()) {
				HttpRequestServer.download(adContent.getImageUrl(), imageFile);
			}
			adContent.setAllowShow(true);
		} catch (IOException e) {
			AdLog.e(TAG, e);
			imageFile.delete();
		}
	}
}
