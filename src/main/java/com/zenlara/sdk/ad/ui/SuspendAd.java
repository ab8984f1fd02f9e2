/*
 * Floating ad type; all behaviour comes from AbstractAd, with nothing added here.
 */
package com.zenlara.sdk.ad.ui;

import com.zenlara.sdk.adInterface.SuspendAdInterface;

public class SuspendAd extends AbstractAd implements SuspendAdInterface {
}
