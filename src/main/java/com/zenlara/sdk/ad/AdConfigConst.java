/*
 * Holds fixed settings shared by the ad code. These are version strings, request and logging
 * flags, the server base address, and default display counts and timings. It also holds asset
 * paths for overlay images and the naming rules for downloaded APK files.
 */
package com.zenlara.sdk.ad;

public class AdConfigConst {

    public static final String API_VERSION = "1";//接口版本号
    public static final String SDK_VERSION = "1";//SDK版本号
    public static final boolean IS_ENCRYP_HTTPPARAMS = true;//HTTPPARAMS是否加密 true 加密 false 不加密
    public static final boolean iS_PRINT_LOG = false;//是否打印日志

    public static final String WEB_URL = "http://api.sdk-host.example/api/";//接口地址

    /**
     * AdContent uses this both as the starting show count and as the fallback when a negative
     * count is supplied.
     */
    public static final int AD_DEFAUTL_SHOW_TIMES = 5;//默认广告展示次数
    /**
     * Zero is the default closing time in seconds, used until the ad protocol supplies its own
     * value.
     */
    public static final int AD_DEFAUTL_CLOSE_TIMES = 0; //默认广告关闭时间 秒
    public static final int BANNERAD_DEFAULT_REFRESH = 29;//BANNER/ICON默认刷新间隔 秒

    public static final int GET_AD_NUM = 1;

    public static final String SSP_AD_CLOSE_IMG = "ssp/spp_banner_close.png";
    public static final String SSP_AD_MARK_IMG = "ssp/spp_ad_mark.png";
    public static final String SSP_AD_BACK_IMG = "ssp/ssp_ad_back.png";
    public static final String CIRCLE_CLOSE_IMG = "ssp/ssp_ad_circle_close.png";
    public static final String NOCIRCLE_CLOSE_IMG = "ssp/ssp_ad_nocircle_close.png";

    /**
     * AdClick checks for the save path plus this suffix to decide whether an app was already
     * downloaded.
     */
    public static final String APP_SUFFIX = ".dat";//下载APP后缀
    public static final String APP_TMP_SUFFIX = ".tmp";//下载APP临时文件
    public static final String APP_DOWNLOAD = "/DownLoadAPP/";//保存APP下载的目录

    public static final String FILEPROVIDER_PATH = ".fileprovider";//兼容处理安装APK

    public static final String NOTIFI_CHANNEL_ID = "com.zenlara.sdk.ad.utils.configcost.ad.download";//下载通知渠道ID
    public static final String NOTIFI_CHANNEL_NAME = "下载";
}
