package com.zenlara.sdk.example;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenlara.sdk.ad.http.request.HttpRequestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.AdServer;

/**
 * The start (mvn -q test -Dtest=HostRun): the example host under Robolectric against the stand-in
 * ad server, started here on the ads file -Dads (default stubs/ads.tsv) unless -Dzenlara.server names
 * a running one. It plays the user and the system for 70 s, long enough for two refreshes: it clicks each
 * banner shown, and reports the package installed when the installer is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        if (System.getProperty(HttpRequestServer.SERVER_URL_PROPERTY) == null) {
            AdServer server = new AdServer(new File(System.getProperty("ads", "stubs/ads.tsv")), 0,
                    new File(System.getProperty("stub.apk")));
            System.setProperty(HttpRequestServer.SERVER_URL_PROPERTY, server.url());
        }
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View clicked = null;
        for (int tick = 0; tick < 700; tick++) {
            Thread.sleep(100);
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            View banner = host.container.getChildAt(0);
            if (banner != null && banner != clicked && banner.getVisibility() == View.VISIBLE) {
                clicked = banner;
                HostActivity.print("banner " + banner.getWidth() + "x" + banner.getHeight() + " shown; the user clicks it");
                banner.performClick();
            }
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started != null) {
                HostActivity.print("started " + started + " " + started.getExtras());
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.zenlara.demo.app")));
                }
            }
        }
    }
}
