/*
 * Tests BannerAd against AdServer. It checks the shown view's size and the corners of the close
 * and mark images, each load-error path, refresh and the adLastId that picks the next ad, and
 * close-image timing with reuse of the refresh loop. It also covers rotation across several ads,
 * deduplicated track reports, and GDT ads handed to the host interface. Tests reach package-level
 * fields and methods such as adContentList, sign, advertisingNum and carouselAdThread directly,
 * since the test shares BannerAd's package.
 */
package com.zenlara.sdk.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlara.sdk.SdkTestSupport;
import com.zenlara.sdk.ad.AdContent;
import com.zenlara.sdk.ad.AdEnum;
import com.zenlara.sdk.ad.ErrorMsg;
import com.zenlara.sdk.ad.utils.CommonUtil;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.AdServer;

public class BannerAdTest extends SdkTestSupport {

    private static final int SSP = AdEnum.AdSource.SSP;

    @Test
    public void loadShowsBannerInContainerAndReportsImpressionOnce() throws Exception {
        AdServer server = serve(ad("1", "page/1", 1, 5, 0, SSP));
        BannerAd banner = loadedBanner();
        assertEquals(List.of("loadSuccess", "open"), heard);
        assertTrue(new File(banner.adContentList.get(0).getLocalImagePath()).isFile());
        RelativeLayout view = (RelativeLayout) container.getChildAt(0);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getBackground() != null);
        // The height must be the smaller of 150/640 of the width and 20 % of the height: for a
        // 1080x1920 screen, 1080*150/640 is 253 after integer division and 1920*0.2 is 384, so
        // 253.
        DisplayMetrics screen = CommonUtil.windowDisplayMetrics(activity);
        assertEquals(screen.widthPixels, view.getLayoutParams().width);
        assertEquals(Math.min(screen.widthPixels * 150 / 640, (int) (screen.heightPixels * 0.2f)), view.getLayoutParams().height);
        int[] closeRules = ((RelativeLayout.LayoutParams) banner.getCloseImg().getLayoutParams()).getRules();
        // RelativeLayout.TRUE is -1, and -1 & -1 is -1, while a rule that is not set is 0 and
        // zeroes the result; so one assertion checks that both rules are set.
        assertEquals(RelativeLayout.TRUE, closeRules[RelativeLayout.ALIGN_PARENT_LEFT] & closeRules[RelativeLayout.ALIGN_PARENT_TOP]);
        int[] markRules = ((RelativeLayout.LayoutParams) view.getChildAt(1).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, markRules[RelativeLayout.ALIGN_PARENT_RIGHT] & markRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        settle();
        assertEquals(1, count(server, "GET /track/imp?ad=1"));
    }

    @Test
    public void loadErrorsReachOnLoadFail() throws Exception {
        // An empty ads file gives no ads, hence NO_AD.
        AdServer server = serve();
        banner().loadAd();
        waitFor(() -> heard.size() == 1);
        BannerAd badSign = banner();
        // The server checks the sign against the MD5 of the appliance and space ids, so "bad" is
        // rejected with status 0, which the SDK reports as ServerError.
        badSign.sign = "bad";
        badSign.loadAd();
        waitFor(() -> heard.size() == 2);
        server.stop();
        banner().loadAd();
        waitFor(() -> heard.size() == 3);
        // With the activity finished, the load fails synchronously, so no waitFor is needed before
        // the last check.
        activity.finish();
        banner().loadAd();
        assertEquals(List.of("loadFail " + ErrorMsg.NO_AD.getCode(), "loadFail " + ErrorMsg.ServerError.getCode(),
                "loadFail " + ErrorMsg.ServerError.getCode(), "loadFail " + ErrorMsg.ACTIVITY_NOFORGROUND.getCode()), heard);
    }

    @Test
    public void refreshRetriesAtTheRateAndTheLastAdIdBringsTheNextAd() throws Exception {
        // The first banner's load finds no ads; the second server below then has two, and the same
        // banner succeeds without another loadAd, through its own refresh.
        serve();
        BannerAd banner = banner();
        banner.loadAd();
        waitFor(() -> heard.size() == 1);
        AdServer server = serve(ad("1", "page/1", 1, 5, 0, SSP), ad("2", "page/2", 1, 5, 0, SSP));
        waitFor(() -> heard.contains("loadSuccess"));
        // The default rate is 30000 ms.
        assertEquals(30000, banner.getRefreshRate());
        BannerAd next = banner();
        next.setRefreshRate(300);
        next.loadAd();
        waitFor(() -> count(server, "GET /track/imp?ad=2") == 1);
        // The three latest requests are the ad request, the image and the impression. The ad
        // request carries adLastId 1, so the server starts after id 1: with ads [1, 2], start is 1
        // and ad 2 is served.
        assertTrue(server.requests.get(server.requests.size() - 3).contains("\"adLastId\":\"1\""));
        // After the load the rate reads 120000, not the 300 set before it.
        assertEquals(120000, next.getRefreshRate());
    }

    @Test
    public void closeImageFollowsClosingTimeAndClosesBanner() throws Exception {
        // Closing time -1 hides the close image, 0 shows it at once, and 3 hides it until 3 s
        // pass.
        int[] closingTimes = {-1, 0, 3};
        int[] visibility = {View.GONE, View.VISIBLE, View.GONE};
        BannerAd banner = null;
        for (int i = 0; i < closingTimes.length; i++) {
            serve(ad("1", "page/1", 1, 5, closingTimes[i], SSP));
            banner = loadedBanner();
            assertEquals(visibility[i], banner.getCloseImg().getVisibility());
        }
        // Advances the looper clock by 3 s, the last ad's closing time.
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, banner.getCloseImg().getVisibility());
        banner.getCloseImg().performClick();
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertTrue(heard.contains("close"));
        // Threads are taken before the reload, so any refresh loop the reload started would show
        // up in the difference.
        Set<Thread> pollers = pollers();
        banner.loadAd();
        // Four opens: three from the loop plus this reload.
        waitFor(() -> Collections.frequency(heard, "open") == 4);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        Set<Thread> added = pollers();
        added.removeAll(pollers);
        assertEquals(Set.of(), added);
    }

    /** Threads running the banner's refresh loop. */
    private static Set<Thread> pollers() {
        Set<Thread> pollers = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(BannerAd.class.getName() + "$"))) {
                pollers.add(thread);
            }
        });
        return pollers;
    }

    @Test
    public void rotationShowsEachAdAndEndsWhenANewLoadSucceeds() throws Exception {
        AdServer server = serve(ad("1", "page/1", 1, 1, 0, SSP), ad("2", "page/2", 1, 1, 0, SSP));
        BannerAd banner = banner();
        // With two ads of 1 s display time, the rotation shows ad 1 and then ad 2, whose
        // impression is awaited.
        banner.advertisingNum = 2;
        banner.loadAd();
        waitFor(() -> count(server, "GET /track/imp?ad=2") == 1);
        Thread rotation = banner.carouselAdThread;
        assertTrue(rotation.isAlive());
        // A direct success call stands for a new load; it must end the running rotation thread and
        // start another.
        banner.onAdDataLoadSuccess(banner.adContentList, banner.adContentList.get(0), 2);
        waitFor(() -> !rotation.isAlive());
        assertTrue(banner.carouselAdThread.isAlive());
    }

    @Test
    public void trackReportReportsTheFirstAdOnce() throws Exception {
        AdServer server = serve(ad("1", "page/1", 1, 5, 0, SSP));
        BannerAd banner = banner();
        // Before any ad is loaded, a report sends nothing.
        banner.trackReport(AdContent.AD_TRACK_CLICK);
        banner.loadAd();
        waitFor(() -> heard.contains("open"));
        banner.trackReport(AdContent.AD_TRACK_CLICK);
        // Two reports after the open still produce one click request.
        banner.trackReport(AdContent.AD_TRACK_CLICK);
        waitFor(() -> count(server, "GET /track/click?ad=1") == 1);
        settle();
        assertEquals(1, count(server, "GET /track/click"));
    }

    @Test
    public void gdtAdGoesToTheHostInterfaceAndItsTracksCarryTld() throws Exception {
        AdServer server = serve(ad("1", "page/1", 1, 5, 0, AdEnum.AdSource.GDT));
        BannerAd banner = banner();
        // The host interface receives the reload type, here the GDT source, in place of
        // onLoadSuccess.
        banner.setAdInternalInterface((reloadType, description) -> heard.add("other " + reloadType));
        banner.loadAd();
        waitFor(() -> heard.contains("other " + AdEnum.AdSource.GDT));
        banner.trackReport(AdContent.AD_TRACK_IMP);
        // Tracks of a GDT ad get a "&tld=" parameter appended to the server's track URL.
        waitFor(() -> count(server, "GET /track/imp?ad=1&tld=") == 1);
        assertFalse(heard.contains("loadSuccess"));
    }
}
