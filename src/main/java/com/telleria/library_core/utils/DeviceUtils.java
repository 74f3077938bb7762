/*
 * Static reads of who the device is: fixed Build constants for make, model and release, plus the
 * Settings.Secure ID through the library's shared context. The class holds no state, and no
 * instance can be made.
 */
package com.telleria.library_core.utils;

import android.os.Build;
import android.provider.Settings;

import com.telleria.library_core.LibraryCoreAPI;

/**
 * 设备信息 / device information
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 厂商 / Build.MANUFACTURER
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 型号 / Build.MODEL
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本名 / Build.VERSION.RELEASE, e.g. "14"
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备ID / Settings.Secure.ANDROID_ID
     */
    public static String getDeviceID() {
        // The content resolver comes from LibraryCoreAPI.getContext(), so that context must be
        // available before this is called.
        return Settings.Secure.getString(LibraryCoreAPI.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
