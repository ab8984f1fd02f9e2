/*
 * Splash ad type; all behaviour comes from AbstractAd, with nothing added here.
 */
package com.zenlara.sdk.ad.ui;

import com.zenlara.sdk.adInterface.SplashAdInterface;

public class SplashAd extends AbstractAd implements SplashAdInterface {
}
