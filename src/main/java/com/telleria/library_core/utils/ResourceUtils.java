/*
 * Looks up resource ids by name: each typed wrapper passes its resource type to one shared lookup
 * in the app's own package.
 */
package com.telleria.library_core.utils;

import android.content.Context;

import com.telleria.library_core.LibraryCoreAPI;

/**
 * 资源工具 / resource ids looked up by name in the app's package (0 when missing)
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        Context context = LibraryCoreAPI.getContext();
        // getIdentifier gives 0 when nothing of that name and type exists; for example,
        // getLayoutId("missing") gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
