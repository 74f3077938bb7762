// Stand-in for the zeus ad SDK's AdCallbackType (only the values the bridge uses).
package com.zeus.sdk.ad.base;

/**
 * What an ad callback reports.
 */
public enum AdCallbackType {
    ON_REWARD, ON_REWARD_FAILED
}
