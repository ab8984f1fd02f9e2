/*
 * Holds process-wide app settings in static fields: a settable ad ID, and a JSON string describing
 * the app and its ad placement IDs. getGappstatusjson builds that JSON from the constants on first
 * use and caches it, unless setGappstatusjson already stored one. Storing null or "" makes the
 * next get rebuild the default.
 */
package com.zenlara.sdk.ad.model;

import android.text.TextUtils;

import com.zenlara.sdk.ad.AdLog;

import org.json.JSONObject;

/**
 * GAPPStatus.java
 * 
 * 全局变量
 */
public class GAPPStatus {

	private static final String TAG = "GAPPStatus";
	/**
	 * Stays null until it is set, or until the first get fills it with the default.
	 */
	private static String _GAPPSTATUSJSON; // Json数据
	
	//默认广告ID
	public static final String TX_DEFAULT_ADID = "";
	/**
	 * Kept apart from the JSON; the default JSON built below has no txAdId field.
	 */
	private static String txAdId = TX_DEFAULT_ADID;	//相关处理方法需要的AdID

	public static String getTxAdId() {
		return txAdId;
	}

	public static void setTxAdId(String txAdId) {
		GAPPStatus.txAdId = txAdId;
	}

	public static final String APP_NAME = "消灭六边形"; 
	public static final String APP_PACKAGENAME = "com.jycx.six.free"; 
	public static final String APP_ID	= "YOUR_APP_ID";
	public static final String APP_VERSION = "1.9.7";
	
	public static final String BANNER_POSID = "YOUR_BANNER_POS_ID";
	public static final String INTERER_POSID = "YOUR_INTERER_POS_ID";
	public static final String SPLASH_POSID = "YOUR_SPLASH_POS_ID";
	
    /**
     * Field names for the default JSON; each key pairs with the constant of the same meaning
     * above.
     */
    private static final String PACKAGENAME_KEY = "packageName";
	private static final String VERSION_KEY = "version";
	private static final String APPNAME_KEY = "name";
	private static final String APPID_KEY = "appId";
	private static final String BANNERPOSID_KEY = "bannerPosId";
	private static final String INTERERPOSID_KEY = "intererPosId";
	private static final String SPLASHPOSID_KEY = "splashPosId";
	private static final String TX_ADID_KEY = "txAdId";

	/**
	 * 获取以json格式的app状态信息
	 */
	public static String getGappstatusjson() {
		// A null or empty value is never returned as cached; it triggers a rebuild every time.
		if (TextUtils.isEmpty(_GAPPSTATUSJSON)) {
			String json = getDefaultGAPPStatusJson();
			GAPPStatus.setGappstatusjson(json);
		}
		return _GAPPSTATUSJSON;
	}

	/**
	 * 设置json格式的app状态信息
	 * 
	 * @param gappstatusjson
	 */
	public static void setGappstatusjson(String gappstatusjson) {
		GAPPStatus._GAPPSTATUSJSON = gappstatusjson;
	}

	/**
	 * 获取默认的Json字符串
	 */
	private static String getDefaultGAPPStatusJson() {
		// Stays "" if building fails; getGappstatusjson then returns "" and tries again on its
		// next call.
		String json = "";
		try {
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put(PACKAGENAME_KEY, GAPPStatus.APP_PACKAGENAME);
        	jsonObject.put(VERSION_KEY, GAPPStatus.APP_VERSION);
        	jsonObject.put(APPNAME_KEY, GAPPStatus.APP_NAME);
        	jsonObject.put(APPID_KEY, GAPPStatus.APP_ID);
        	jsonObject.put(BANNERPOSID_KEY, GAPPStatus.BANNER_POSID);
        	jsonObject.put(INTERERPOSID_KEY, GAPPStatus.INTERER_POSID);
        	jsonObject.put(SPLASHPOSID_KEY, GAPPStatus.SPLASH_POSID);
    		json = jsonObject.toString();
    		// Logs the complete default JSON at verbose level.
    		AdLog.v(TAG, "getGAPPStatusJson json=" + json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
