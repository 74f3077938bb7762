package com.telleria.library_core.utils;

import android.content.Context;

/**
 * 屏幕工具 / screen size in pixels, from the display metrics
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
