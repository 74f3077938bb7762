// Stand-in for the zeus ad SDK's AdType (only the values the bridge uses).
package com.zeus.sdk.ad.base;

/**
 * Kind of ad; NONE means no ad, or all ads in closeAd.
 */
public enum AdType {
    VIDEO, BANNER, INTERSTITIAL, NATIVE, NONE
}
