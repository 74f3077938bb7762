// Stand-in for the zeus platform SDK's OnRewardCallback.
package com.zeus.core.api.base;

/**
 * Answer of a platform call such as share or gotoMarket.
 */
public interface OnRewardCallback {
    void onReward(String result);
}
