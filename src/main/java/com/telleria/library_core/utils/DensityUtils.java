package com.telleria.library_core.utils;

import android.content.Context;

/**
 * 密度工具 / dp to px
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px，四舍五入 / dp * density, rounded
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
