/*
 * Stamps the given SDKInfo with the API and SDK version strings from AdConfigConst when
 * constructed, then logs both. The SDKInfo is changed in place and kept by this object.
 */
package com.zenlara.sdk.ad;

import com.zenlara.sdk.ad.model.SDKInfo;

public class SDKStatus {

    private SDKInfo sdkInfo;

    /**
     * A null SDKInfo fails with a NullPointerException at the first setter call.
     */
    public SDKStatus(SDKInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
        this.sdkInfo.setApiVersion(getApiVersion());
        this.sdkInfo.setSdkVersion(getSDKVersion());
        AdLog.v("SDKStatus", "ApiVersion=" + getApiVersion() + ";SDKVersion=" + getSDKVersion());
    }

    public String getApiVersion(){
        return AdConfigConst.API_VERSION;
    }

    public String getSDKVersion(){
        return  AdConfigConst.SDK_VERSION;
    }

}
