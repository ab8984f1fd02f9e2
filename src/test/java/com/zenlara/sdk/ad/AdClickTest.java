/*
 * Tests what a click on a loaded banner does. A web ad's click starts ActivityWeb with the ad's
 * title and url and reports the click track once however often it is clicked. A download ad's
 * click fetches the APK, opens the installer and posts a notification, and after appSetUp it
 * reports the action track once. A failed download leaves no file and lets the next click start
 * over. Each test reads the server's request log through count to show what was and was not sent.
 */
package com.zenlara.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlara.sdk.SdkTestSupport;
import com.zenlara.sdk.ad.utils.DownloadAPKUtils;
import com.zenlara.sdk.ad.utils.PathUtils;
import com.zenlara.sdk.platform.ui.ActivityWeb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.AdServer;

public class AdClickTest extends SdkTestSupport {

    /**
     * advertisementType 2 with an .apk target, which AdServer answers with the stub APK; these
     * tests treat it as a download ad.
     */
    private static final String DOWNLOAD_AD = ad("2", "download/demo.apk", 2, 5, 0, AdEnum.AdSource.SSP);

    private String notificationText() {
        // Reads only the first posted notification and checks it is on the SDK's channel before
        // returning its text.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(AdConfigConst.NOTIFI_CHANNEL_ID, notification.getChannelId());
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void webClickOpensActivityWebAndReportsTheClickOnce() throws Exception {
        AdServer server = serve(ad("1", "page/1", 1, 5, 0, AdEnum.AdSource.SSP));
        loadedBanner();
        // Two clicks: the listener hears both, but the server must get a single click track.
        container.getChildAt(0).performClick();
        container.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ad 1", intent.getStringExtra("title"));
        waitFor(() -> count(server, "GET /track/click?ad=1") == 1);
        settle();
        assertEquals(1, count(server, "GET /track/click"));
        assertEquals(2, heard.stream().filter("click"::equals).count());

        // Builds ActivityWeb from the very Intent the banner started. Its content holds a page
        // whose child 0 is a title bar (back button, then title) and whose child 1 is a WebView.
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup titleBar = (ViewGroup) page.getChildAt(0);
        assertEquals("Ad 1", ((TextView) titleBar.getChildAt(1)).getText().toString());
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        // The title bar's first child finishes the activity.
        titleBar.getChildAt(0).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void downloadClickDownloadsInstallsAndReportsActivationOnce() throws Exception {
        AdServer server = serve(DOWNLOAD_AD);
        // The server URL ends in "api/"; swapping that for the APK path gives the target URL the
        // server hands out, which is the key PathUtils and DownloadAPKUtils use.
        String url = server.url().replace("api/", "download/demo.apk");
        loadedBanner();
        View banner = container.getChildAt(0);
        banner.performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // A click while the download runs only shows a waiting toast; the single GET of the APK
        // checked at the end proves no second download began.
        banner.performClick();
        assertEquals("下载中，请稍后", ShadowToast.getTextOfLatestToast());
        waitFor(() -> count(server, "GET /track/download?ad=2") == 1);
        String savePath = PathUtils.getLocalAPPPath(activity, url, AdEnum.AdType.BANNERAD);
        // Once finished, the file has the final suffix and no temporary file is left.
        assertTrue(new File(savePath + AdConfigConst.APP_SUFFIX).isFile());
        assertFalse(new File(savePath + AdConfigConst.APP_TMP_SUFFIX).exists());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("下载完成", notificationText());

        // Reporting the same package twice must still send only one action track.
        new ReflectClass().getSDKClass().appSetUp("com.zenlara.demo.app");
        new ReflectClass().getSDKClass().appSetUp("com.zenlara.demo.app");
        waitFor(() -> count(server, "GET /track/action?ad=2") == 1);

        // After install, a click opens the APK again with ACTION_VIEW instead of downloading it
        // once more.
        banner.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        settle();
        assertEquals(1, count(server, "GET /download/demo.apk"));
        assertEquals(1, count(server, "GET /track/action"));
    }

    @Test
    public void failedDownloadLeavesNoAppFileAndMayStartAgain() throws Exception {
        // target/no.apk is not a file, so the server answers the APK request with 404.
        AdServer server = serve(new File("target/no.apk"), DOWNLOAD_AD);
        String url = server.url().replace("api/", "download/demo.apk");
        loadedBanner();
        container.getChildAt(0).performClick();
        // Waits until the URL is no longer held as an active download, which is when the failure
        // has been handled.
        waitFor(() -> !DownloadAPKUtils.urlIsContain(activity, url));
        String savePath = PathUtils.getLocalAPPPath(activity, url, AdEnum.AdType.BANNERAD);
        assertFalse(new File(savePath + AdConfigConst.APP_SUFFIX).exists());
        assertFalse(new File(savePath + AdConfigConst.APP_TMP_SUFFIX).exists());
        assertEquals("下载失败", notificationText());
        assertEquals(0, count(server, "GET /track/download"));
        // The failed URL is free again, so this click starts a new download.
        container.getChildAt(0).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }
}
