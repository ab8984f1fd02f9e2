/*
 * Base for the Robolectric tests. Before each test it builds an Activity whose content is an empty
 * FrameLayout; after each test it finishes that activity, stops every server started and resets
 * the static SDK state a test may change. Tests call serve to write an ads file, start an AdServer
 * and put its URL in the property the SDK reads. They then call banner or loadedBanner to get a
 * BannerAd wired to the container and to adListener, whose callbacks are appended to heard.
 * waitFor and settle run the main looper so that work posted to it reaches the assertions.
 */
package com.zenlara.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zenlara.sdk.ad.ReflectClass;
import com.zenlara.sdk.ad.SDKClass;
import com.zenlara.sdk.ad.http.request.HttpRequestServer;
import com.zenlara.sdk.ad.model.GAPPStatus;
import com.zenlara.sdk.ad.ui.BannerAd;
import com.zenlara.sdk.adInterface.AdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.AdServer;

/** A host activity with a banner container, the stand-in ad server, and what the listeners hear. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    /**
     * Copy-on-write, so the test thread can stream and count it while an entry may be added from
     * another thread, without a ConcurrentModificationException.
     */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final List<AdServer> servers = new ArrayList<>();
    protected Activity activity;
    protected FrameLayout container;

    /**
     * Each callback records a fixed word; onLoadFail adds its code, so tests compare against
     * "loadFail " plus an ErrorMsg code.
     */
    protected final AdListener adListener = new AdListener() {
        public void onLoadSuccess() { heard.add("loadSuccess"); }
        public void onLoadFail(int errorCode, String errorMessage) { heard.add("loadFail " + errorCode); }
        public void onAdOpen() { heard.add("open"); }
        public void onAdClose() { heard.add("close"); }
        public void onAdClick() { heard.add("click"); }
    };

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Finishing the activity comes first; the statics are reset here because they outlive a test
     * and would leak a screen state, a GDT flag or an app status into the next one.
     */
    @After
    public void stopAll() {
        activity.finish();
        servers.forEach(AdServer::stop);
        // Without this, a later test that serves nothing would still point at a stopped server.
        System.clearProperty(HttpRequestServer.SERVER_URL_PROPERTY);
        SDKClass.SCRREN_ACTION = "";
        SDKClass.hasGDT = true;
        GAPPStatus.setGappstatusjson(null);
    }

    /** An ads file row; its image is stubs/images/adID.png. */
    protected static String ad(String id, String target, int action, int displayTime, int closingTime, int source) {
        // Fields follow the AdServer column order. The image path is relative to the ads file,
        // which serve puts in target, so it resolves to stubs/images. For example,
        // ad("1","page/1",1,5,0,s) gives "1, Ad 1, ../stubs/images/ad1.png, page/1, 1, 5, 0, s",
        // tab-separated.
        return String.join("\t", id, "Ad " + id, "../stubs/images/ad" + id + ".png", target,
                "" + action, "" + displayTime, "" + closingTime, "" + source);
    }

    /** Starts the stand-in ad server on these ads and points the SDK at it. */
    protected AdServer serve(String... ads) throws IOException {
        // Needs the stub.apk system property; if it is unset, new File(null) throws a
        // NullPointerException.
        return serve(new File(System.getProperty("stub.apk")), ads);
    }

    protected AdServer serve(File apk, String... ads) throws IOException {
        // The target folder must already exist, and the image paths from ad depend on the file
        // being made there.
        File adsFile = File.createTempFile("ads", ".tsv", new File("target"));
        // The header comes first because AdServer skips the first line; with no ads the file is
        // just "header\n" and the server serves an empty list.
        Files.writeString(adsFile.toPath(), "header\n" + String.join("\n", ads));
        AdServer server = new AdServer(adsFile, 0, apk);
        servers.add(server);
        // Each call overwrites the property, so the newest server gets the SDK's later requests
        // while older ones keep running until stopAll.
        System.setProperty(HttpRequestServer.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    protected BannerAd banner() {
        BannerAd banner = (BannerAd) new ReflectClass().getBannerAd();
        banner.initialize(activity, container, "appliance", "space");
        banner.setAdListener(adListener);
        return banner;
    }

    /** Loads a banner and waits until its rotation of a single ad is over. */
    protected BannerAd loadedBanner() throws InterruptedException {
        // The baseline of "open" entries is counted first, so the wait also works when earlier
        // banners in the same test have already opened.
        BannerAd banner = banner();
        int opened = Collections.frequency(heard, "open");
        banner.loadAd();
        waitFor(() -> Collections.frequency(heard, "open") > opened);
        // A second wait, because an open is heard before the single-ad rotation ends; then one
        // more idle runs whatever that end posted.
        waitFor(() -> !banner.getCarousel());
        shadowMainLooper().idle();
        return banner;
    }

    protected static long count(AdServer server, String request) {
        // Copies the synchronized list before streaming, since a stream over it holds no lock.
        // Matching is by prefix, so "GET /track/click" counts clicks of every ad.
        return new ArrayList<>(server.requests).stream().filter(r -> r.startsWith(request)).count();
    }

    /** Runs the main looper until the condition holds, for up to 50 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 2500 rounds of a 20 ms sleep give the 50 s; each round first runs tasks posted to the
        // main looper, so callbacks sent there can fire.
        for (int i = 0; i < 2500 && !condition.getAsBoolean(); i++) {
            shadowMainLooper().idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition still does not hold at the end.
        assertTrue(condition.getAsBoolean());
    }

    /** Lets pending requests arrive, so that a count shows that nothing more came. */
    protected static void settle() throws InterruptedException {
        // Ten rounds of 30 ms, about 0.3 s, with the looper run each time.
        for (int i = 0; i < 10; i++) {
            shadowMainLooper().idle();
            Thread.sleep(30);
        }
    }
}
