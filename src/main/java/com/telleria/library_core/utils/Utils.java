package com.telleria.library_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telleria.library_core.LibraryCoreAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具 / assorted helpers
 */
public final class Utils {

    /**
     * SharedPreferences file holding the saved logins, one set of keys per user name.
     */
    private static final String LOGIN_PREFS = "login_info";

    private Utils() {
    }

    /**
     * 解析整数，失败时返回默认值 / parses an int, or gives the default (surrounding blanks are trimmed)
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 检查目录是否存在 / true when the folder exists. A missing folder is made when isCreate is
     * true, so the first call answers false and later ones true (the first-run check).
     */
    public static boolean CheckDirExists(boolean isCreate, String dirPath) {
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            return true;
        }
        if (isCreate && !dir.mkdirs()) {
            LogUtils.e("CheckDirExists: cannot create " + dirPath);
        }
        return false;
    }

    /**
     * 当前时间按格式输出 / now, in the given SimpleDateFormat pattern
     */
    public static String getFormatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 保存登录信息 / keeps the login of one user
     */
    public static void SaveLoginInfo(String username, int remember, String password, String extra) {
        getLoginPrefs().edit()
                .putInt(username + "_remember", remember)
                .putString(username + "_password", password)
                .putString(username + "_extra", extra)
                .apply();
    }

    /**
     * 读取密码 / the saved password, "" when none
     */
    public static String GetLoginPassword(String username) {
        return getLoginPrefs().getString(username + "_password", "");
    }

    /**
     * 读取是否记住 / the saved remember flag, 0 when none
     */
    public static int GetLoginRemember(String username) {
        return getLoginPrefs().getInt(username + "_remember", 0);
    }

    /**
     * 读取附加信息 / the saved extra, "" when none
     */
    public static String GetLoginUser(String username) {
        return getLoginPrefs().getString(username + "_extra", "");
    }

    private static SharedPreferences getLoginPrefs() {
        return LibraryCoreAPI.getContext().getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
    }
}
