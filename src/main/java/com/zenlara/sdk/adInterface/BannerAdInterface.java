/*
 * Operations the host uses on a banner ad: initialize with an activity, container and ids; set
 * listeners; load and show; set refresh rate and looping; report a tracking type.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;
import android.view.ViewGroup;

public interface BannerAdInterface {

	void initialize(Activity activity, ViewGroup viewGroup, String applianceId, String advertisingSpaceId);

	void setAdListener(AdListener adListener);

	void setAdInternalInterface(AdInternalInterface adInternalInterface);

	void loadAd();

	void showAd();

	void setRefreshRate(int refreshRate);

	void setLoop(boolean isLoop);

	void trackReport(String trackType);
}
