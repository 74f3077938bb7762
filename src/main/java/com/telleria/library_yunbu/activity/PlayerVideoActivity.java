/*
 * Plays an ad video full screen and reports what happens to an AliPlayListener. The PlayerDataInfo
 * comes from the starting intent under U3DActivity.EXTRA_PLAY_ID. onCreate builds the view, wires
 * the player callbacks and sets the URI. onPause and onResume keep the playback position across
 * pauses, and onDestroy stops playback and sends the close event. A tap anywhere passes the ad's
 * link type and URL to onDownload.
 */
package com.telleria.library_yunbu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telleria.library_aliplayer.AliPlayListener;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_yunbu.U3DActivity;
import com.telleria.library_yunbu.data.PlayerDataInfo;
import com.telleria.library_yunbu.listener.PlayerListeners;

/**
 * desc   : 全屏播放广告视频，播放结果交给 PlayerListeners
 */
public class PlayerVideoActivity extends Activity {

    private static final String TAG = "PlayerVideoActivity";

    /**
     * One PlayerListeners per activity, and every player event below goes to it.
     */
    private final AliPlayListener mListener = new PlayerListeners();
    private PlayerDataInfo mData;
    private VideoView mVideoView;
    /**
     * Playback position saved in onPause, restored in onResume.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present: mData is used with no null check here and in each callback.
        mData = (PlayerDataInfo) getIntent().getSerializableExtra(U3DActivity.EXTRA_PLAY_ID);
        LogUtils.d(TAG, "onCreate URL:" + mData.getAdURL() + " Type:" + mData.getAdLinkType() + " Link:" + mData.getAdLinkURL());

        // The video keeps its aspect ratio, centred on black. The tap is taken by the container,
        // because before Android 8.0 VideoView.onTouchEvent returns false and never clicks.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mListener.onPrepared();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The ad source goes out before finish(), so the listener has the completion
                // before the activity closes.
                mListener.onCompletion(mData.getAdSource());
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e(TAG, "onError what:" + what + " extra:" + extra);
                // what is passed both as the code and inside the message; for example, what=1 with
                // extra=5 gives "what=1 extra=5".
                mListener.onError(what, "what=" + what + " extra=" + extra);
                finish();
                // Handled here, so VideoView shows no error dialog of its own.
                return true;
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDownload(mData.getAdLinkType(), mData.getAdLinkURL());
            }
        });

        mVideoView.setVideoURI(Uri.parse(mData.getAdURL()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPosition is 0 on the first resume, so playback starts at the beginning; after a pause
        // it goes on from the saved point.
        mVideoView.seekTo(mPosition);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        // Saved before pausing so that onResume can seek back to it.
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }

    /**
     * Back, completion and error all finish the activity, so onClose is sent once, from here.
     */
    @Override
    protected void onDestroy() {
        // Stops the player before the listener is told the ad closed.
        mVideoView.stopPlayback();
        mListener.onClose();
        super.onDestroy();
    }
}
