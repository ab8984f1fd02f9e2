/*
 * Example app that embeds the SDK. It creates ReflectClass by name, starts the SDK with a fixed
 * key, forwards screen broadcasts to changeScreenStatus and package installs to appSetUp, then
 * puts a banner in its FrameLayout and loads it. Every SDK and banner callback is printed through
 * print, which HostRun reads as a log while it drives this activity.
 */
package com.zenlara.sdk.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenlara.sdk.adInterface.AdListener;
import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.InitSDKListener;
import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.SDKInterface;

/**
 * Example host: an app that embeds the SDK. It loads ReflectClass by name, starts the SDK, hands it
 * screen and install events, and shows a banner in a container; its listeners print what they hear.
 */
public class HostActivity extends Activity {

    /**
     * Package-private, so HostRun can find the banner as this layout's first child.
     */
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        ReflectClassInterface reflect;
        try {
            // A reflection failure is rethrown unchecked, so onCreate fails instead of running
            // without an SDK.
            reflect = (ReflectClassInterface) Class.forName("com.zenlara.sdk.ad.ReflectClass").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        final SDKInterface sdk = reflect.getSDKClass();
        sdk.initSDK(this, "demo-app-key", false, new InitSDKListener() {
            public void initSuccess() {
                print("initSuccess, app status " + sdk.gAppStatusJson());
            }

            public void initFail(String message, Exception exception) {
                print("initFail " + message + " " + exception);
            }
        });
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // An install broadcast carries "package:NAME", and the scheme-specific part is the
                // bare package name.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    sdk.appSetUp(intent.getData().getSchemeSpecificPart());
                } else {
                    // Every other action reaching this receiver is one of the three screen actions
                    // below.
                    sdk.changeScreenStatus(intent.getAction());
                }
            }
        };
        // Two filters share one receiver; package broadcasts are only matched when the filter
        // names the "package" data scheme, so they need a filter of their own.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, screen);
        IntentFilter installed = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installed.addDataScheme("package");
        registerReceiver(receiver, installed);

        BannerAdInterface banner = reflect.getBannerAd();
        // The banner is bound to its activity, container and ids before it gets a listener and is
        // loaded.
        banner.initialize(this, container, "demo-appliance", "demo-space");
        banner.setAdListener(new AdListener() {
            public void onLoadSuccess() {
                print("onLoadSuccess");
            }

            public void onLoadFail(int errorCode, String errorMessage) {
                print("onLoadFail " + errorCode + " " + errorMessage);
            }

            public void onAdOpen() {
                print("onAdOpen");
            }

            public void onAdClose() {
                print("onAdClose");
            }

            public void onAdClick() {
                print("onAdClick");
            }
        });
        banner.loadAd();
    }

    /**
     * The "[host]" prefix tells these lines apart from the server's "[ad-server]" ones in the same
     * output.
     */
    static void print(String text) {
        System.out.println("[host] " + text);
    }
}
