/*
 * Logs every ad callback and relays reward outcomes to Unity. A finished rewarded video sends the
 * success code with the event type; an unfinished one sends the same code with msg=error and the
 * event type under info. Interstitial rewards and all other callback types are only logged.
 */
package com.telleria.library_yunbu.listener;

import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_yunbu.U3DActivity;
import com.telleria.library_yunbu.config.ResultCode;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

/**
 * desc   : 点金广告监听
 */
public class ZeusAdListeners implements IAdCallbackListener {
    @Override
    public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String eventType) {

        LogUtils.d("onAdCallback: adType="+adType
                              +",adCallbackType="+adCallbackType
                              +",eventType="+eventType);

        if (adCallbackType==AdCallbackType.ON_REWARD){//视频广告播放完毕回调
            if (adType==AdType.VIDEO){//激励视频播放完毕
                U3DActivity.SendCallback(U3DActivity.CALLBACK_UNITY_LISTENER,"code="+ResultCode.ACTION_RET_PLAYADS_SUCCESS +"&msg="+eventType);
            } else if (adType==AdType.INTERSTITIAL){//插屏广告奖励

            }

        }else if (adCallbackType==AdCallbackType.ON_REWARD_FAILED){//视频广告没有播放完毕
            // Only the msg and info fields differ from the finished-video message; the code is the
            // same.
            U3DActivity.SendCallback(U3DActivity.CALLBACK_UNITY_LISTENER,"code="+ResultCode.ACTION_RET_PLAYADS_SUCCESS +"&msg="+"error"+"&info="+eventType);
        }
    }
}
