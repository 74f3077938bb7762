package com.telleria.library_core.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telleria.library_core.LibraryCoreAPI;

import java.io.File;

/**
 * 意图工具 / intents for installing, launching and removing apps
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 安装意图 / install intent for the APK, shared through FileProvider under authority
     */
    public static Intent getInstallAppIntent(File file, String authority) {
        return getInstallAppIntent(file, authority, false);
    }

    /**
     * 安装意图 / install intent; isNewTask adds FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent getInstallAppIntent(File file, String authority, boolean isNewTask) {
        Uri uri = FileUtils.getFileUri(LibraryCoreAPI.getContext(), authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return getIntent(intent, isNewTask);
    }

    /**
     * 启动意图 / launch intent of the package, null when it has none
     */
    public static Intent getLaunchAppIntent(String packageName) {
        return getLaunchAppIntent(packageName, false);
    }

    /**
     * 启动意图 / launch intent, null when the package has none; isNewTask adds FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent getLaunchAppIntent(String packageName, boolean isNewTask) {
        Intent intent = LibraryCoreAPI.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        return intent == null ? null : getIntent(intent, isNewTask);
    }

    /**
     * 应用市场详情意图 / market details page; marketPackage, when not blank, picks the market app
     */
    public static Intent getLaunchAppDetailIntent(String packageName, String marketPackage, boolean isNewTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!StringUtils.isSpace(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        return getIntent(intent, isNewTask);
    }

    /**
     * 应用设置详情意图 / the system settings page of the app
     */
    public static Intent getLaunchAppDetailsSettingsIntent(String packageName, boolean isNewTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        return getIntent(intent, isNewTask);
    }

    /**
     * 卸载意图 / uninstall intent
     */
    public static Intent getUninstallAppIntent(String packageName) {
        return getUninstallAppIntent(packageName, false);
    }

    /**
     * 卸载意图 / uninstall intent; isNewTask adds FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent getUninstallAppIntent(String packageName, boolean isNewTask) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        return getIntent(intent, isNewTask);
    }

    private static Intent getIntent(Intent intent, boolean isNewTask) {
        return isNewTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }
}
