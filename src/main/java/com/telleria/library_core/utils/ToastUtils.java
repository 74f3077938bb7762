package com.telleria.library_core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telleria.library_core.LibraryCoreAPI;

/**
 * 提示工具 / toast, usable from any thread: MakeText(text, ms).Show()
 */
public final class ToastUtils {

    private final String mText;
    private final int mDuration;

    private ToastUtils(String text, int duration) {
        mText = text;
        mDuration = duration;
    }

    /**
     * 创建提示 / more than 2000 ms gives LENGTH_LONG, otherwise LENGTH_SHORT
     */
    public static ToastUtils MakeText(String text, int durationMs) {
        return new ToastUtils(text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * 显示提示 / shows the toast on the main thread (posted there when called off it)
     */
    public void Show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    private void show() {
        Toast.makeText(LibraryCoreAPI.getContext(), mText, mDuration).show();
    }
}
