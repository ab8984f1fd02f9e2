/*
 * Handles a tap on an ad view according to the ad's advertisement type. Types 0 and 1 open the web
 * activity with the ad's title and URL. Type 2 either installs an already saved APK or queues a
 * download of it. After any of these three types it calls the owning ad's listener and sends the
 * click report. Package names of saved or downloaded APKs go into AdContent's shared map, so that
 * a later app-setup call can report activation for this ad.
 */
package com.zenlara.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenlara.sdk.ad.ui.AbstractAd;
import com.zenlara.sdk.ad.utils.ActivityUtil;
import com.zenlara.sdk.ad.utils.AppUtils;
import com.zenlara.sdk.ad.utils.DownloadAPKUtils;
import com.zenlara.sdk.ad.utils.PathUtils;
import com.zenlara.sdk.platform.ui.ActivityWeb;

import java.io.File;

public class AdClick implements View.OnClickListener {

    private static final String DOWNLOAD_START_TOAST = "开始下载";
    private static final String DOWNLOAD_TOAST = "下载中，请稍后";

    private AbstractAd abstractAd;
    private Activity activity;
    private AdContent adContent;

    public AdClick(Activity activity, AbstractAd abstractAd, AdContent adContent) {
        this.abstractAd = abstractAd;
        this.activity = activity;
        this.adContent = adContent;
    }

    @Override
    public void onClick(View view) {
        // An empty or null target URL makes the whole click do nothing: no navigation, no listener
        // call and no click report.
        String url = adContent.getAdProtocol().getTargetURL();
        String adName = adContent.getAdProtocol().getTitle();
        if(!TextUtils.isEmpty(url)){
            int clickAction = adContent.getAdProtocol().getAdvertisementType();//广告动作
            // Interaction (0) and ShowWebView (1) take the same path and both open the in-app web
            // page.
            if(clickAction == AdEnum.ClickAction.Interaction.getValue() || clickAction == AdEnum.ClickAction.ShowWebView.getValue()){
                // The title and the URL go in two separate bundles, in the order
                // ActivityUtil.startActivity receives them.
                Bundle title = new Bundle();
                title.putString("title", adName);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                ActivityUtil.startActivity(activity, ActivityWeb.class, title, bundle);
            }else if (clickAction == AdEnum.ClickAction.DownLoadApp.getValue()) {
                String type = adContent.getAdType();
                // The path is derived from the URL and the ad type, so the same URL and type
                // always map to the same file. The finished file is that path plus ".dat", while
                // the downloader gets the bare path.
                String savePath = PathUtils.getLocalAPPPath(activity,url,type);
                File saveFile = new File(savePath+AdConfigConst.APP_SUFFIX);
                // When the file already exists, the app is installed straight away and no download
                // report is sent.
                if(saveFile.exists()){//已下载安装APP
                    AppUtils.installApp(activity,saveFile);
                    // The package name is read from the saved file itself, so AdContent.appSetup
                    // can later match the installed package back to this ad.
                    String packageName = DownloadAPKUtils.getApkPackageName(activity,saveFile.getPath());
                    AdContent.addAdContentMap(packageName,adContent);
                }else{//未下载安装APP
                    // If this URL is already downloading, only a toast is shown, so the same file
                    // is not queued a second time.
                    if(DownloadAPKUtils.urlIsContain(activity,url)){//下载中
                        Toast.makeText(activity, DOWNLOAD_TOAST, Toast.LENGTH_LONG).show();
                    }else{//添加下载
                        Toast.makeText(activity, DOWNLOAD_START_TOAST, Toast.LENGTH_LONG).show();
                        DownloadAPKUtils.getInstance(activity).addDownloadApp(url, adName, savePath, new DownloadAPKUtils.DownLoadAppListener() {
                            @Override
                            public void startDownLoad() {
                            }
                            @Override
                            public void downLoadSucess(String filePath, String packageName) {
                                // The download report and the map entry happen only on success.
                                // Start and failure callbacks do nothing.
                                adContent.adTrackReport(AdContent.AD_TRACK_DOWNLOAD);//上报下载事件
                                AdContent.addAdContentMap(packageName, adContent);
                            }
                            @Override
                            public void downLoadFail(Exception exception) {
                            }
                        });
                    }
                }
            }
            // Any other action value skips both the listener and the click report. Repeat clicks
            // still call the listener, but AdContent sends the click report only once.
            if(clickAction == AdEnum.ClickAction.Interaction.getValue() || clickAction == AdEnum.ClickAction.ShowWebView.getValue()
                    || clickAction == AdEnum.ClickAction.DownLoadApp.getValue()){
                if(abstractAd.adListener != null){
                    abstractAd.adListener.onAdClick();
                }
                adContent.adTrackReport(AdContent.AD_TRACK_CLICK);//上报点击事件
            }
        }
    }
}
