/*
 * Robolectric tests of U3DActivity's calls into the ad, platform and analytics SDKs. AresAdSdk,
 * ZeusPlatform and ZeusAnalytics keep what they receive in static collections (showing, calls,
 * events), which setUp clears along with UnityPlayer.messages before building the activity.
 * Replies to the game appear as UnityPlayer messages, read through last(). props writes a
 * properties file and points the "zeus.config" system property at it, and tearDown clears that
 * property.
 */
package com.telleria.library_yunbu;

import android.os.Looper;

import com.telleria.library_yunbu.data.UserDataInfo;
import com.telleria.library_yunbu.listener.ZeusAdListeners;
import com.unity3d.player.UnityPlayer;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    /**
     * Maps each ad type to the placement name currently shown; it belongs to the shared singleton,
     * so setUp clears it.
     */
    private final Map<AdType, String> showing = AresAdSdk.getInstance().showing;
    private U3DActivity a;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        ZeusPlatform.calls.clear();
        ZeusAnalytics.events.clear();
        showing.clear();
        a = Robolectric.buildActivity(U3DActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("zeus.config");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void props(String text) throws Exception {
        File f = File.createTempFile("zeus", ".properties");
        f.deleteOnExit();
        // The text is written as UTF-8 and the property holds the temp file's path.
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        System.setProperty("zeus.config", f.getPath());
    }

    private String show(int kind, int event, AdType type) {
        // Asserts the call was accepted and returns the placement recorded for type, or null when
        // type is null.
        assertTrue(a.CallShowAds(0, kind, 0, event, 1, "id"));
        return showing.get(type);
    }

    private static String last() {
        // Strips the prefix so assertions compare only the "code=..&msg=.." part.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)
                .replace("Callback_Object.ListenerCallBack: ", "");
    }

    @Test
    public void loadAdsNeedsAdSwitchAndVideoForRewardOnly() throws Exception {
        // With no config file the reward load succeeds; each property set below lacks one of the
        // switch, ad.include or a VIDEO reward, and each fails.
        assertTrue(a.CallLoadAds(0, 1, 0, "id", 0, 0, 0, 1026));
        String on = "switch.incentive_ad_2=true\n";
        for (String p : new String[]{on + "ad.reward=VIDEO", "ad.include=true\nad.reward=VIDEO",
                on + "ad.include=true\nad.reward=BANNER", on + "ad.include=true"}) {
            props(p);
            assertFalse(p, a.CallLoadAds(0, 1, 0, "id", 0, 0, 0, 1026));
        }
        // Ad types 1 to 5 with event 0 all load under the last config.
        for (int type = 1; type <= 5; type++) {
            assertTrue(a.CallLoadAds(0, 1, type, "id", 0, 0, 0, 0));
        }
    }

    @Test
    @Config(qualifiers = "w540dp-h1170dp-xhdpi")
    public void showAdsAtTheirPositionsAndCloseEachKind() {
        // The reward reply is posted, so no message exists until the looper idles.
        assertTrue(a.CallShowAds(0, 0, 0, 1026, 1, "id"));
        assertTrue(UnityPlayer.messages.isEmpty());
        idle();
        assertEquals("code=51&msg=songwrongReward", last());
        // A reward failure callback reports code 51 with its info text.
        new ZeusAdListeners().onAdCallback(AdType.VIDEO, AdCallbackType.ON_REWARD_FAILED, "revive");
        assertEquals("code=51&msg=error&info=revive", last());

        assertEquals("main", show(1, 0, AdType.BANNER));
        assertEquals("shop", show(2, 1013, AdType.INTERSTITIAL));
        assertEquals("success", show(5, 0, AdType.VIDEO));
        assertEquals("rankNative", show(4, 1007, AdType.NATIVE));
        assertEquals("endNative", show(3, 0, AdType.NATIVE));
        // The native ad rectangle in pixels for the screen set by @Config.
        assertEquals("[190,1837][890,2340]", AresAdSdk.getInstance().nativeRect.toShortString());

        AdType[] kinds = {AdType.VIDEO, AdType.BANNER, AdType.INTERSTITIAL, AdType.NATIVE};
        // Close kind n removes kinds[n] from showing.
        for (int kind = 0; kind <= 3; kind++) {
            assertTrue(a.CallCloseAds(0, kind));
            assertFalse(showing.containsKey(kinds[kind]));
        }
        showing.put(AdType.NATIVE, "x");
        // Kind 4 clears every shown ad.
        a.CallCloseAds(0, 4);
        assertTrue(showing.isEmpty());
    }

    @Test
    public void platformAnswers() throws Exception {
        props("switch.a=true\nchannel=ch9");
        assertTrue(a.GetSwichState("a"));
        assertFalse(a.GetSwichState("b"));
        assertEquals("ch9", a.GetChannelName());
        // Returns false but still calls through to ZeusPlatform.
        assertFalse(a.LeisureGameSubject());
        assertTrue(ZeusPlatform.calls.contains("leisureGameSubject"));
        assertFalse(a.ShowPrivacyPolicy());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Returns false and sends code 27 with this app's market URI.
        assertFalse(a.GotoMarket());
        assertEquals("code=27&msg=market://details?id=com.telleria.library_yunbu", last());
        a.CallShare(0, 0, 0, "http://h/s", "t", "d", "");
        assertEquals("code=45&msg=分享成功:http://h/s", last());
    }

    @Test
    public void backAndExitCloseAdFirst() {
        // The back press closes the shown ad instead of finishing the activity.
        show(2, 0, null);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(showing.isEmpty());
        show(5, 0, null);
        // The first exit only closes the ad, without calling exitGame; the second exit finishes.
        a.CallExitGame(0);
        assertFalse(a.isFinishing());
        assertFalse(ZeusPlatform.calls.contains("exitGame"));
        a.CallExitGame(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginSendsUserOrFailure() throws Exception {
        a.CallUserLogin(0);
        String msg = last();
        assertEquals("code=12&msg=unionid={202057};nickname={abc};sex={0};headimgurl={}", msg);
        // UserDataInfo parses the msg part back into its fields.
        UserDataInfo user = new UserDataInfo(msg.substring("code=12&msg=".length()));
        assertEquals("202057 abc", user.getUnionID() + " " + user.getNickname());
        // With user.name=abc in the config, login reports failure code 16.
        props("user.name=abc");
        a.CallUserLogin(0);
        assertEquals("code=16&msg=登陆失败", last());
    }

    @Test
    public void analyticsReachTheSdk() {
        Map<String, String> m = Collections.singletonMap("t", "c");
        a.CustomEvent("e1");
        a.CustomEventObject("e2", Collections.singletonMap("k", (Object) 3));
        a.CustomEventParams("e3", m);
        a.CustomEventValue("e4", m, 7);
        a.OnUnlockLevel("L1");
        a.OnLevelStart("L2", "S1");
        a.OnLevelFinish("L3");
        a.OnLevelFailed("L4");
        a.OnLevelGiveUp("L5");
        a.ByteDanceUpdateLevel(9);
        // ByteDanceUpdateLevel is recorded as onUserLv.
        assertEquals(Arrays.asList("customEvent(e1)", "customEventObject(e2, {k=3})",
                "customEvent(e3, {t=c})", "customEventValue(e4, {t=c}, 7)",
                "onUnlockLevel(L1)", "onLevelStart(L2, S1)", "onLevelFinish(L3)", "onLevelFailed(L4)",
                "onLevelGiveUp(L5)", "onUserLv(9)"), ZeusAnalytics.events);
        a.ByteDanceLogin("u", true);
        a.ByteDancePurchase("p", "o", "g", 1, "CNY", "r", true, 6);
        a.ByteDanceRegister("wx", true);
        a.ByteDanceSetUserID("u");
        // Every Tracking call returns false, and the other ByteDance calls add no events, so the
        // count stays 10.
        assertFalse(a.TrackingInit("k", "c") || a.TrackingSetEvent("e") || a.TrackingSetLogin("u")
                || a.TrackingSetOrder("o", "CNY", 1f) || a.TrackingSetPayment("o", "wx", "CNY", 1f)
                || a.TrackingSetRegister("u") || a.TrackingExitSdk());
        assertEquals(10, ZeusAnalytics.events.size());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
