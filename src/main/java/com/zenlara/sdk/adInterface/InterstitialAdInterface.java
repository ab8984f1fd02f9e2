/*
 * Empty marker type for the interstitial ad, returned by ReflectClassInterface.
 */
package com.zenlara.sdk.adInterface;

public interface InterstitialAdInterface {
}
