package com.telleria.library_core.module;

/**
 * Keys handed in by the game at SDK init and read by the core parts.
 */
public class PlatformConfig {

    private static String mLocationsKey = "";

    /**
     * 设置定位 Key
     */
    public static void SetLocations(String key) {
        mLocationsKey = key;
    }

    /**
     * 获取定位 Key
     */
    public static String GetLocations() {
        return mLocationsKey;
    }
}
