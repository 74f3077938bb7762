package com.telleria.library_aliplayer;

/**
 * desc   : 视频播放回调，由播放页面在对应时机调用
 */
public interface AliPlayListener {

    /**
     * The video is ready and starts playing.
     */
    void onPrepared();

    /**
     * The video played to its end; playType is the ad source of the played ad.
     */
    void onCompletion(int playType);

    /**
     * The video could not be played; code is the player's error code.
     */
    void onError(int code, String msg);

    /**
     * The playing ad was tapped; state is the ad's link type and appName its link.
     */
    void onDownload(int state, String appName);

    /**
     * The player page is closed.
     */
    void onClose();
}
