/*
 * Talks to the ad server. Work runs on a shared cached thread pool, and results come back on the
 * main thread through TextHttpResponseCallBack. adInit and getAd build a JSON body and pass it to
 * post, which can Base64-encode it and appends the action name to the base URL. adActionReport
 * sends a request with no body to a given tracking URL. request treats only status 200 as success.
 * download is a blocking static helper that callers run on their own threads.
 */
package com.zenlara.sdk.ad.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlara.sdk.ad.AdConfigConst;
import com.zenlara.sdk.ad.AdLog;
import com.zenlara.sdk.ad.SDKStatus;
import com.zenlara.sdk.ad.http.paras.RequestAdParas;
import com.zenlara.sdk.ad.http.response.comm.TextHttpResponseCallBack;
import com.zenlara.sdk.ad.model.SDKInfo;
import com.zenlara.sdk.ad.utils.Base64Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与广告服务器的通讯：请求在后台线程执行，回调在主线程。
 * 请求参数为JSON，IS_ENCRYP_HTTPPARAMS 为 true 时与响应的result字段一样以Base64编码。
 */
public class HttpRequestServer {

	private static final String TAG = "HttpRequestServer";
	/** 系统属性：接口地址，默认 AdConfigConst.WEB_URL */
	public static final String SERVER_URL_PROPERTY = "zenlara.server";
	/**
	 * Used for both the connect and the read timeout, in milliseconds: 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Shared by all instances; a cached pool starts threads as needed, so concurrent requests do
	 * not queue behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private Context context;

	public HttpRequestServer(Context context) {
		this.context = context;
	}

	/**
	 * SDK初始化
	 */
	public void adInit(String appId, String appKey, String pkg, String appList, TextHttpResponseCallBack callBack) {
		SDKInfo sdkInfo = new SDKInfo();
		// The sdkVersion and apiVersion sent below are read from this SDKInfo after SDKStatus has
		// been constructed with it.
		new SDKStatus(sdkInfo);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("appId", appId);
		paras.put("appKey", appKey);
		paras.put("pkg", pkg);
		paras.put("appList", appList);
		paras.put("sdkVersion", sdkInfo.getSdkVersion());
		paras.put("apiVersion", sdkInfo.getApiVersion());
		post("init", new JSONObject(paras), callBack);
	}

	/**
	 * 请求广告
	 */
	public void getAd(RequestAdParas requestAdParas, TextHttpResponseCallBack callBack) {
		post("ad", requestAdParas.toJson(), callBack);
	}

	/**
	 * 上报跟踪地址
	 */
	public void adActionReport(String url, TextHttpResponseCallBack callBack) {
		// Passing a null body means nothing is written, so the connection keeps its default GET
		// method.
		request(url, null, callBack);
	}

	/**
	 * 下载文件，不可在主线程调用
	 */
	public static void download(String url, File file) throws IOException {
		HttpURLConnection conn = open(url);
		// A non-200 status throws before the file is opened, so no output file is written.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		file.getParentFile().mkdirs();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			copy(in, out);
		}
	}

	private void post(String action, JSONObject paras, TextHttpResponseCallBack callBack) {
		String body = paras.toString();
		if (AdConfigConst.IS_ENCRYP_HTTPPARAMS) {
			body = Base64Utils.myEncode(body);
		}
		// The base comes from the zenlara.server system property, or WEB_URL if that is not set,
		// and the action is appended with no separator: base B with action "ad" gives B + "ad".
		request(System.getProperty(SERVER_URL_PROPERTY, AdConfigConst.WEB_URL) + action, body, callBack);
	}

	private void request(final String url, final String body, final TextHttpResponseCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 if the connection fails before any response arrives; the error callback
				// then gets status 0.
				int statusCode = 0;
				String text = "";
				IOException error = null;
				try {
					HttpURLConnection conn = open(url);
					if (body != null) {
						// Enabling output makes HttpURLConnection send a POST.
						conn.setDoOutput(true);
						try (OutputStream out = conn.getOutputStream()) {
							out.write(body.getBytes("UTF-8"));
						}
					}
					statusCode = conn.getResponseCode();
					// A status below 400 reads the normal body and anything else reads the error
					// stream; if that stream is null, text stays empty.
					InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						copy(in, buffer);
						in.close();
						text = buffer.toString("UTF-8");
					}
				} catch (IOException e) {
					AdLog.e(TAG, e);
					error = e;
				}
				final int fStatusCode = statusCode;
				final String fText = text;
				// With no IOException but a status other than 200, a synthetic error is made: a
				// 404 gives "HTTP 404 " followed by the URL. Other 2xx and 3xx codes also take the
				// error path.
				final Throwable fError = error != null ? error : new IOException("HTTP " + statusCode + " " + url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fStatusCode == HttpURLConnection.HTTP_OK) {
							callBack.onSuccessResponse(fText);
						} else {
							callBack.onErrorResponse(fStatusCode, fText, fError);
						}
					}
				});
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; neither stream is closed here.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
