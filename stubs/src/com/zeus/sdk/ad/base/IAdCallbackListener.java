// Stand-in for the zeus ad SDK's IAdCallbackListener.
package com.zeus.sdk.ad.base;

/**
 * Receives the ad SDK's callbacks; eventType is the ad's position.
 */
public interface IAdCallbackListener {
    void onAdCallback(AdType adType, AdCallbackType adCallbackType, String eventType);
}
