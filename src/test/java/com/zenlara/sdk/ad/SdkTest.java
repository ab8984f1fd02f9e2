/*
 * Tests SDK start-up and the ReflectClass entry points. initSDK must send the app key, package and
 * versions to api/init and keep the returned status, while a rejected key, a stopped server or a
 * non-JSON reply each end in initFail with the placeholder status kept. changeScreenStatus gates
 * loading: after screen off a load fails at once, and user present lets the next load reach the
 * server.
 */
package com.zenlara.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlara.sdk.SdkTestSupport;
import com.zenlara.sdk.ad.http.response.InitSDKResponse;
import com.zenlara.sdk.ad.ui.BannerAd;
import com.zenlara.sdk.ad.ui.InterstitialAd;
import com.zenlara.sdk.ad.ui.SplashAd;
import com.zenlara.sdk.ad.ui.SuspendAd;
import com.zenlara.sdk.ad.ui.ViewWeb;
import com.zenlara.sdk.adInterface.InitSDKListener;
import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.SDKInterface;

import org.junit.Test;

import java.util.List;

import stubs.AdServer;

public class SdkTest extends SdkTestSupport {

    private final InitSDKListener initListener = new InitSDKListener() {
        public void initSuccess() { heard.add("initSuccess"); }
        public void initFail(String message, Exception exception) { heard.add("initFail"); }
    };

    @Test
    public void initSdkSendsAppAndVersionsThenKeepsServerStatus() throws Exception {
        AdServer server = serve();
        // Loads ReflectClass by name and reaches it through ReflectClassInterface, the way
        // HostActivity does.
        SDKInterface sdk = ((ReflectClassInterface) Class.forName("com.zenlara.sdk.ad.ReflectClass")
                .getDeclaredConstructor().newInstance()).getSDKClass();
        // Before init the status JSON holds a placeholder appId.
        assertTrue(sdk.gAppStatusJson().contains("\"appId\":\"YOUR_APP_ID\""));
        sdk.initSDK(activity, "key-1", false, initListener);
        waitFor(() -> heard.contains("initSuccess"));
        // The init request is the first one the new server logged; pkg and appList carry the test
        // app's own package.
        String init = server.requests.get(0);
        for (String sent : List.of("POST /api/init", "\"appKey\":\"key-1\"", "\"pkg\":\"com.zenlara.sdk\"",
                "\"appList\":\"com.zenlara.sdk\"", "\"sdkVersion\":\"1\"", "\"apiVersion\":\"1\"")) {
            assertTrue(init, init.contains(sent));
        }
        assertTrue(sdk.gAppStatusJson().contains("\"appKey\":\"key-1\""));
        // A successful init leaves SDKClass.hasGDT false; stopAll sets it back to true for the
        // next test.
        assertFalse(SDKClass.hasGDT);
    }

    @Test
    public void initFailsOnBadStatusAndOnServerError() throws Exception {
        AdServer server = serve();
        SDKInterface sdk = new ReflectClass().getSDKClass();
        // An empty app key makes the server answer status 0 ("appKey missing"), which arrives as
        // initFail.
        sdk.initSDK(activity, "", true, initListener);
        waitFor(() -> heard.size() == 1);
        server.stop();
        sdk.initSDK(activity, "key-1", true, initListener);
        waitFor(() -> heard.size() == 2);
        // Feeding HTML straight to the response handler yields a third initFail without going
        // through the network.
        new InitSDKResponse(activity, initListener).onSuccessResponse("<html></html>");
        assertEquals(List.of("initFail", "initFail", "initFail"), heard);
        assertTrue(sdk.gAppStatusJson().contains("\"appId\":\"YOUR_APP_ID\""));
    }

    @Test
    public void screenOffFailsLoadsUntilScreenOnOrUserPresent() throws Exception {
        AdServer server = serve(ad("1", "page/1", 1, 5, 0, AdEnum.AdSource.SSP));
        SDKInterface sdk = new ReflectClass().getSDKClass();
        // The battery action that follows is not a screen-on event, so the screen still counts as
        // off.
        sdk.changeScreenStatus(Intent.ACTION_SCREEN_OFF);
        sdk.changeScreenStatus(Intent.ACTION_BATTERY_LOW);
        banner().loadAd();
        // The failure is heard at once, with no wait, and the single ad request counted at the end
        // shows this load sent none.
        assertEquals(List.of("loadFail " + ErrorMsg.SCREEN_OFF.getCode()), heard);
        // User present re-enables loading just as screen on does in HostActivity's receiver.
        sdk.changeScreenStatus(Intent.ACTION_USER_PRESENT);
        banner().loadAd();
        waitFor(() -> heard.contains("loadSuccess"));
        assertEquals(1, count(server, "POST /api/ad"));
    }

    @Test
    public void reflectClassGivesVersionsAndEachClass() {
        ReflectClass reflect = new ReflectClass();
        assertEquals(AdConfigConst.SDK_VERSION, reflect.sdkVersion());
        assertEquals(AdConfigConst.API_VERSION, reflect.apiVersion());
        assertTrue(reflect.getSDKClass() instanceof SDKClass);
        assertTrue(reflect.getBannerAd() instanceof BannerAd);
        assertTrue(reflect.getInterstitialAd() instanceof InterstitialAd);
        assertTrue(reflect.getSuspendAd() instanceof SuspendAd);
        assertTrue(reflect.getSplashAd() instanceof SplashAd);
        assertTrue(reflect.getViewWeb(activity) instanceof ViewWeb);
    }
}
