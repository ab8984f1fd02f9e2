/*
 * Interstitial ad type; all behaviour comes from AbstractAd, with nothing added here.
 */
package com.zenlara.sdk.ad.ui;

import com.zenlara.sdk.adInterface.InterstitialAdInterface;

public class InterstitialAd extends AbstractAd implements InterstitialAdInterface {
}
