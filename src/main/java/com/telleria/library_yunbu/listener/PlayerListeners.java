/*
 * Forwards video player events to Unity as "code=...&msg=..." strings: completion reports the play
 * type, and errors are logged and reported. A download event with state 2 starts U3DActivity's
 * update check for the named app; prepare and close events are ignored.
 */
package com.telleria.library_yunbu.listener;

import com.telleria.library_aliplayer.AliPlayListener;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_yunbu.U3DActivity;
import com.telleria.library_yunbu.config.ResultCode;

/**
 * desc   : 视频播放监听
 */
public class PlayerListeners implements AliPlayListener {

    @Override
    public void onPrepared() {
        //视频准备完毕

    }

    @Override
    public void onCompletion(int playType) {
        //视频播放完成

        U3DActivity.SendCallback(U3DActivity.CALLBACK_UNITY_LISTENER,"code="+ResultCode.ACTION_RET_PLAYADS_SUCCESS +"&msg="+playType);

    }

    @Override
    public void onError(int code, String msg) {
        //视频播放失败
        LogUtils.d("PlayerListeners onError()~~~~~~~Code:"+code+"  Msg:"+msg);
        // The player's own code and message go only to the log; Unity always gets msg=error.
        U3DActivity.SendCallback(U3DActivity.CALLBACK_UNITY_LISTENER,"code="+ResultCode.ACTION_RET_LOADADS_FAIL +"&msg=error");

    }

    @Override
    public void onDownload(int state, String appName) {

        if (2==state){
            U3DActivity.getInstance().RunCheckUpdate("Download", "", appName, 1, 1, 1, "", "", "", "");
        }

    }


    @Override
    public void onClose() {

    }
}
