// Stand-in for the zeus ad SDK's AresAdSdk: shows no ad, keeps which ads would be showing.
package com.zeus.sdk.ad;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zeus.core.api.ZeusStub;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A reward video ends at once with ON_REWARD; banner, interstitial (VIDEO for an interstitial
 * video) and native ads stay in showing until closed.
 */
public class AresAdSdk {

    private static final AresAdSdk INSTANCE = new AresAdSdk();

    /** Ads showing now, by type, with their position. */
    public final Map<AdType, String> showing = Collections.synchronizedMap(new EnumMap<>(AdType.class));
    /** Size set by setNativeAdSize, then bounds of the last native ad shown. */
    public final Rect nativeRect = new Rect();
    /** Number of touch events seen. */
    public int touchEvents;

    private IAdCallbackListener listener;

    public static AresAdSdk getInstance() {
        return INSTANCE;
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        this.listener = listener;
    }

    /** The ad.include property. */
    public boolean isIncludeAd() {
        return Boolean.parseBoolean(ZeusStub.get("ad.include"));
    }

    /** The ad.reward property (an AdType name), NONE when absent. */
    public AdType hasRewardAd(Activity activity, String position) {
        String reward = ZeusStub.get("ad.reward");
        return reward == null ? AdType.NONE : AdType.valueOf(reward);
    }

    /** Plays the video to its end at once: the listener gets ON_REWARD for VIDEO at position. */
    public void showRewardAd(Activity activity, String position) {
        System.out.println("AresAdSdk showRewardAd(" + position + ")");
        listener.onAdCallback(AdType.VIDEO, AdCallbackType.ON_REWARD, position);
    }

    public void showBannerAd(Activity activity, int gravity, String position) {
        show(AdType.BANNER, position);
    }

    public void showInterstitialAd(Activity activity, String position) {
        show(AdType.INTERSTITIAL, position);
    }

    public void setNativeAdSize(int width, int height) {
        nativeRect.set(0, 0, width, height);
    }

    public void showNativeAd(Activity activity, String position, int x, int y, int width, int height) {
        nativeRect.set(x, y, x + width, y + height);
        show(AdType.NATIVE, position);
    }

    public void showInterstitialVideoAd(Activity activity, String position) {
        show(AdType.VIDEO, position);
    }

    /** Closes the ad of that type; NONE closes all. */
    public void closeAd(AdType type) {
        System.out.println("AresAdSdk closeAd(" + type + ")");
        if (type == AdType.NONE) {
            showing.clear();
        } else {
            showing.remove(type);
        }
    }

    /** Closes a showing video or interstitial and returns true; false when none shows. */
    public boolean onBackPressed() {
        return showing.remove(AdType.VIDEO) != null || showing.remove(AdType.INTERSTITIAL) != null;
    }

    /** Counts the touch; it is never consumed. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchEvents++;
        return false;
    }

    private void show(AdType type, String position) {
        System.out.println("AresAdSdk show " + type + "(" + position + ")");
        showing.put(type, position);
    }
}
