package com.telleria.library_core.utils;

import android.util.Log;

/**
 * 日志工具 / log helper over android.util.Log
 */
public final class LogUtils {

    /**
     * Tag used when the caller gives none.
     */
    private static final String TAG = "LibraryCore";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
