/*
 * Finds the foreground process by scanning the running-process list that ActivityManager gives,
 * reached through the library's shared context.
 */
package com.telleria.library_core.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.telleria.library_core.LibraryCoreAPI;

import java.util.List;

/**
 * 进程工具 / process helpers
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * 前台进程名 / name of the first process at IMPORTANCE_FOREGROUND, null when none
     */
    public static String getForegroundProcessName() {
        ActivityManager am = (ActivityManager) LibraryCoreAPI.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // getRunningAppProcesses may give null, which answers null just as a list with no
        // foreground entry does.
        if (infos == null) return null;
        // The first foreground entry in list order wins, and any later ones are never looked at.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return info.processName;
            }
        }
        return null;
    }
}
