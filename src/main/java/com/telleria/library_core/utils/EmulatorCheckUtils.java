package com.telleria.library_core.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 模拟器检测 / emulator check by system properties
 */
public final class EmulatorCheckUtils {

    private static final EmulatorCheckUtils INSTANCE = new EmulatorCheckUtils();

    /**
     * Words that name an emulator in ro.hardware, ro.product.model, ro.product.device or
     * ro.build.fingerprint.
     */
    private static final String[] EMULATOR_WORDS = {
            "goldfish", "ranchu", "vbox86", "sdk_gphone", "google_sdk", "emulator", "generic"};

    private EmulatorCheckUtils() {
    }

    public static EmulatorCheckUtils getSingleInstance() {
        return INSTANCE;
    }

    /**
     * 读取系统属性判断模拟器 / true when ro.kernel.qemu is "1" or a device property names an
     * emulator. The context is not needed for the check.
     */
    public boolean readSysProperty(Context context) {
        if ("1".equals(ShellUtils.getProperty("ro.kernel.qemu"))) {
            return true;
        }
        String[] keys = {"ro.hardware", "ro.product.model", "ro.product.device", "ro.build.fingerprint"};
        for (String key : keys) {
            String value = ShellUtils.getProperty(key);
            if (value == null) continue;
            value = value.toLowerCase(Locale.ROOT);
            for (String word : EMULATOR_WORDS) {
                if (value.contains(word)) {
                    LogUtils.d("readSysProperty: " + key + "=" + value);
                    return true;
                }
            }
        }
        return false;
    }
}
