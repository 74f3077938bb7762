/*
 * Static helpers for the running app and other packages. They read package metadata (label, APK
 * path, version, signers and hex digests of them) through PackageManager on the context from
 * LibraryCoreAPI. They start install, uninstall, launch and settings screens through intents, or
 * run pm install and uninstall through ShellUtils. They also check the process environment for
 * root, a tracer and a hooking framework. Most methods catch failures, log them and return null,
 * -1, "" or false instead of throwing, and the query and launch overloads without a package name
 * pass the current app's package name to the overload that takes one.
 */
package com.telleria.library_core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.core.content.FileProvider;

import com.telleria.library_core.LibraryCoreAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 *     desc  : app相关操作
 * </pre>
 */

public final class AppUtils {

    /**
     * Indexed by a nibble value 0 to 15; the colon regex in getAppSignatureHash matches only these
     * upper-case digits.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private AppUtils() {
    }


    /**
     * 16进制转换
     */
    private static String bytes2HexString(byte[] bytes) {
        // Null and zero-length input both give null rather than an empty string.
        if (bytes == null) return null;
        int len = bytes.length;
        if (len <= 0) return null;
        // Each byte becomes two characters, high nibble first, so the byte 0x3C gives "3C".
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The byte is sign-extended to int before the shift, and the & 0x0f keeps only its
            // original bits 4 to 7. Example: (byte)0xA5 becomes 0xFFFFFFA5, shifts to 0x0FFFFFFA
            // and masks to 0xA.
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * Deletes the APK only when the installed app's version code is strictly greater than the
     * APK's, so an APK of the same or a newer version is kept. Returns false when nothing was
     * deleted or when reading the file or its version throws.
     */
    public static boolean deleteOldApk(Context context, String apkPath) {
        int curVersionCode = getAppVersionCode();
        try {
            File srcApkFile = new File(apkPath);
            if (srcApkFile.exists() && curVersionCode > getVersionCodeByPath(context, apkPath)) {
                return srcApkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        return getAppName(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(String packageName) {
        // Names rejected by StringUtils.isSpace return null without querying PackageManager.
        if (StringUtils.isSpace(packageName)) {
            return null;
        }
        try {
            PackageManager pm = LibraryCoreAPI.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // loadLabel resolves the application's label resource, falling back to the package
            // name when no label is set.
            return pi == null ? null : pi.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            LogUtils.e("getWindowManager:" + e);
            return null;
        }
    }

    /**
     * 获取应用程序包名
     */
    public static String getAppPackageName() {
        return LibraryCoreAPI.getContext().getPackageName();
    }

    /**
     * 获取应用程序路径
     */
    public static String getAppPath() {
        return getAppPath(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序路径
     */
    public static String getAppPath(String packageName) {
        if (StringUtils.isSpace(packageName)) return null;
        try {
            PackageManager pm = LibraryCoreAPI.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // sourceDir is the path of the installed base APK.
            return pi == null ? null : pi.applicationInfo.sourceDir;
        } catch (Exception e) {
            LogUtils.e("getAppPath:" + e);
            return null;
        }
    }

    /**
     * 获取应用程序签名
     */
    public static Signature[] getAppSignature() {
        return getAppSignature(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序签名
     */
    public static Signature[] getAppSignature(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return null;
        }
        PackageManager pm;
        try {
            pm = LibraryCoreAPI.getContext().getPackageManager();
        } catch (Exception e) {
            LogUtils.e("getAppSignature:" + e);
            return null;
        }
        try {
            // From API 28, signingInfo replaces the deprecated GET_SIGNATURES array, and
            // getApkContentsSigners returns the signers of the current APK contents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                return pi == null ? null : pi.signingInfo.getApkContentsSigners();
            }
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return pi == null ? null : pi.signatures;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取应用程序签名的哈希值
     */
    private static String getAppSignatureHash(String packageName, String algorithm) {
        if (StringUtils.isSpace(packageName)) {
            return "";
        }
        Signature[] signature = getAppSignature(packageName);
        if (signature != null && signature.length > 0) {
            // Only the first signer is hashed, using the algorithm name that MessageDigest
            // accepts.
            byte[] hash = hashTemplate(signature[0].toByteArray(), algorithm);
            String result = bytes2HexString(hash);
            // Puts ':' before every two-digit group that has two hex digits before it, so "A1B2C3"
            // becomes "A1:B2:C3".
            return result.replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
        }
        // A blank name or a package with no signers gives "".
        return "";
    }


    /**
     * 获取应用程序签名的MD5值
     */
    public static String getAppSignatureMD5() {
        return getAppSignatureMD5(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序签名的MD5值
     */
    public static String getAppSignatureMD5(String packageName) {
        return getAppSignatureHash(packageName, "MD5");
    }

    /**
     * 获取应用程序签名的SHA1值
     */
    public static String getAppSignatureSHA1() {
        return getAppSignatureSHA1(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序签名的SHA1值
     */
    public static String getAppSignatureSHA1(String packageName) {
        return getAppSignatureHash(packageName, "SHA1");
    }

    /**
     * 获取应用程序签名的SHA256值
     */
    public static String getAppSignatureSHA256() {
        return getAppSignatureSHA256(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序签名的SHA256值
     */
    public static String getAppSignatureSHA256(String packageName) {
        return getAppSignatureHash(packageName, "SHA256");
    }

    /**
     * 获取应用程序VersionCode
     */
    public static int getAppVersionCode() {
        return getAppVersionCode(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序VersionCode
     */
    public static int getAppVersionCode(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return -1;
        }
        try {
            // Uses the application context's PackageManager, unlike the other queries, which use
            // the LibraryCoreAPI context directly.
            PackageManager pm = LibraryCoreAPI.getContext().getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long version code holds versionCodeMajor in its upper 32 bits; the int cast
                // keeps only the lower 32 bits, the plain versionCode.
                return pi == null ? -1 : (int) pi.getLongVersionCode();
            }else {
                return pi == null ? -1 : pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getAppVersionCode:" + e.getMessage());
            return -1;
        }
    }

    /**
     * 获取应用程序VersionName
     */
    public static String getAppVersionName() {
        return getAppVersionName(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 获取应用程序VersionName
     */
    public static String getAppVersionName(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return null;
        }
        try {
            PackageManager pm = LibraryCoreAPI.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi == null ? null : pi.versionName;
        } catch (Exception e) {
            LogUtils.e("getWindowManager:" + e);
            return null;
        }
    }

    /**
     * 获取存放签名的值
     */
    public static int getCertificateValue(Context context) {
        // Multiplies the hashCode of every signer into one int, starting from 1, and the product
        // wraps on overflow. Two signers with hash codes 3 and 5 give 15, and a single signer
        // gives its own hashCode.
        try {
            Signature[] signs = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    signs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                } catch (Throwable e) {
                }
            }
            if (signs == null) {
                signs =context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            int certificateValue = 1;
            for (Signature signature : signs) {
                certificateValue *= signature.hashCode();
            }
            return certificateValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading the signatures throws.
        return 0;
    }

    /**
     * 获取apk包的版本号
     *
     * @param apkPath apk文件的本地路径
     * @return apk包的版本号
     */
    public static int getVersionCodeByPath(Context context, String apkPath) {
        // Reads the version from an APK file on disk that need not be installed.
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        // The long version code is narrowed to int; below API 28 only versionCode exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) pi.getLongVersionCode() : pi.versionCode;
    }

    /**
     * 获取hash值
     */
    private static byte[] hashTemplate(byte[] appSignature, String algorithm) {
        // Empty input and an algorithm name that MessageDigest rejects both give null.
        if (appSignature == null || appSignature.length <= 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(appSignature);
            return md.digest();
        } catch (Exception e) {
            LogUtils.e("hashTemplate:" + e);
            return null;
        }
    }

    /**
     * 安装应用
     */
    public static void installApk(Context context, String authority, File apkFile) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        // setDataAndType is needed because setData and setType each clear the other.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 安装应用
     *
     * @param activity    activity
     * @param file        要安装的文件
     * @param requestCode 如果用户取消安装的话,可以在Activity中处理结果
     * @return {@code true}: 安装成功<br>{@code  false}: 安装失败
     */
    public static boolean installApp(Activity activity, File file, String authority, int requestCode) {
        // A missing file returns false before any intent is built.
        if (!FileUtils.isFileExists(file)) {
            return false;
        }
        try {
            activity.startActivityForResult(IntentUtils.getInstallAppIntent(file, authority), requestCode);
            // True means only that the installer screen started. A cancelled install comes back
            // through onActivityResult with requestCode.
            return true;
        } catch (Exception e) {
            LogUtils.e("installApp:" + e);
            return false;
        }
    }

    /**
     * 安装应用
     *
     * @param activity    activity
     * @param filePath    使用的安装程序路径
     * @param requestCode 如果用户取消安装的话,可以在Activity中处理结果
     * @return {@code true}: 安装成功<br>{@code  false}: 安装失败
     */
    public static boolean installApp(Activity activity, String filePath, String authority, int requestCode) {
        return installApp(activity, FileUtils.getFileByPath(filePath), authority, requestCode);
    }

    /**
     * 安装应用
     *
     * @param file 要安装的文件
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installApp(File file, String authority) {
        if (!FileUtils.isFileExists(file)) {
            return false;
        }
        try {
            LibraryCoreAPI.getContext().startActivity(IntentUtils.getInstallAppIntent(file, authority, true));
            // Returns as soon as the installer activity starts; the install itself is not awaited.
            return true;
        } catch (Exception e) {
            LogUtils.e("installApp:" + e);
            return false;
        }
    }

    /**
     * 安装应用
     *
     * @param filePath 使用的安装程序路径
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installApp(String filePath, String authority) {
        return installApp(FileUtils.getFileByPath(filePath), authority);
    }

    /**
     * 静默安装应用
     *
     * @param file 要安装的文件
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installAppSilent(File file) {
        return installAppSilent(file, null);
    }

    /**
     * 使用root静默安装应用
     *
     * @param file        要安装的文件
     * @param packageName 附加的安装参数
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installAppSilent(File file, String packageName) {
        // isRooted defaults to isDeviceRooted(), which only checks for an su file.
        return installAppSilent(file, packageName, isDeviceRooted());
    }

    /**
     * 使用root静默安装应用
     *
     * @param file        要安装的文件
     * @param packageName 附加的安装参数
     * @param isRooted    是否root
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installAppSilent(File file, String packageName, boolean isRooted) {
        if (!FileUtils.isFileExists(file))
            return false;
        // The packageName argument is split on whitespace and each piece is quoted, so it carries
        // extra pm options, followed by the quoted APK path. Example: "-r -d" and /sdcard/a.apk
        // give pm install '-r' '-d' '/sdcard/a.apk'.
        String command = "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* pm install " + (packageName == null ? "" : quoteShellArgs(packageName))
                + quoteShellArg(file.getAbsolutePath());
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd(command, isRooted);
        return commandResult.isSuccess4("success");
    }

    /**
     * 使用root静默安装应用
     *
     * @param filePath 要安装的文件路径
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installAppSilent(String filePath) {
        return installAppSilent(filePath, null);
    }

    /**
     * 使用root静默安装应用
     *
     * @param filePath    要安装的文件路径
     * @param packageName 附加的安装参数
     * @return {@code true}: 安装成功<br>{@code false}: 安装失败
     */
    public static boolean installAppSilent(String filePath, String packageName) {
        return installAppSilent(FileUtils.getFileByPath(filePath), packageName, isDeviceRooted());
    }

    /**
     * 判断应用是否在前台
     *
     * @return {@code true}: 在前台<br>{@code false}: 不在前台
     */
    public static boolean isAppForeground() {
        try {
            // getRunningAppProcesses lists only the caller's own processes on Android 5.1 and
            // later.
            ActivityManager am = (ActivityManager) LibraryCoreAPI.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info == null || info.size() == 0)
                return false;
            for (ActivityManager.RunningAppProcessInfo aInfo : info) {
                if (aInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Decided by the first foreground process found. A foreground process of this
                    // app with a suffixed name such as ":remote" gives false, and later foreground
                    // entries are not checked.
                    return aInfo.processName.equals(LibraryCoreAPI.getContext().getPackageName());
                }
            }
        } catch (Exception e) {
            LogUtils.e("isAppForeground:" + e);
        }
        return false;
    }

    /**
     * 判断应用是否在前台
     *
     * @param packageName 包名
     * @return {@code true}: 在前台<br>{@code false}: 不在前台
     */
    public static boolean isAppForeground(String packageName) {
        // Compares the name with the one that ProcessUtils reports for the foreground process.
        return !StringUtils.isSpace(packageName) && packageName.equals(ProcessUtils.getForegroundProcessName());
    }

    /**
     * 判断App是否安装
     *
     * @param pkgName App包名
     * @return {@code true}: 已安装<br>{@code false}: 未安装
     */
    public static boolean isAppInstalled(String pkgName) {
        // Installed here means a launch intent can be built, so an app with no launcher activity
        // counts as not installed.
        return !StringUtils.isSpace(pkgName) && IntentUtils.getLaunchAppIntent(pkgName) != null;
    }

    /**
     * 判断App是否安装
     *
     * @param action   动作
     * @param category 类别
     * @return {@code true}: 已安装<br>{@code false}: 未安装
     */
    public static boolean isAppInstalled(String action, String category) {
        try {
            Intent intent = new Intent(action);
            intent.addCategory(category);
            // True when any activity resolves for this action plus category.
            if (LibraryCoreAPI.getContext().getPackageManager().resolveActivity(intent, 0) == null)
                return false;
            return true;
        } catch (Exception e) {
            LogUtils.e("isAppInstalled:" + e);
            return false;
        }
    }

    /**
     * 判断手机是否Root
     *
     * @return 是否Root
     */
    private static boolean isDeviceRooted() {
        // True if an su file exists in any of the listed directories; nothing is executed.
        String su = "su";
        String[] locations = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断app是否已安装
     *
     * @param packageName 询问的包名
     * @return app是否已安装
     */
    public static boolean isInstalledApp(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept;
            // below API 24 GET_UNINSTALLED_PACKAGES does the same.
            LibraryCoreAPI.getContext().getPackageManager()
                    .getApplicationInfo(packageName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? PackageManager.MATCH_UNINSTALLED_PACKAGES
                            : PackageManager.GET_UNINSTALLED_PACKAGES);
            // Reaching this line means getApplicationInfo found the package; any exception,
            // including NameNotFoundException, gives false below.
            return true;
        } catch (Exception e) {
            LogUtils.e("isInstalledApp:" + e);
            return false;
        }
    }

    public static boolean isRoot() {
        // ro.secure read as "0" counts as rooted. Any other value, or an unreadable property
        // (which getRoSecureProp reports as 1), falls back to the su file check.
        int secureProp = getRoSecureProp();
        if (secureProp == 0)
            return true;
        else
            return isSUExist();
    }

    private static boolean isSUExist() {
        // The same eight su paths that isDeviceRooted builds from directories; isRoot uses this
        // list and the silent install and uninstall defaults use the other.
        String[] locations = {"/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        for (String location : locations) {
            if (new File(location).exists()) {
                return true;
            }
        }
        return false;
    }

    private final static String XPOSED_HELPERS = "de.robv.android.xposed.XposedHelpers";
    private final static String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * 是否通过这个函数hook了
     */
    public static boolean isXposedExistByThrow() {
        try {
            // Throws and catches an exception to capture the current call stack. Returns true if
            // any frame's class name contains XPOSED_BRIDGE, meaning a frame of that class lies on
            // the path that called this method.
            throw new Exception("gg");
        } catch (Exception e) {
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().contains(XPOSED_BRIDGE)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 通过ClassLoader寻找类
     */
    @Deprecated
    public boolean isXposedExists() {
        try {
            // Only ClassNotFoundException gives false. A class that loads but cannot be
            // instantiated counts as present and returns true at once, and the second class is
            // checked only when the first was both found and instantiated.
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_HELPERS).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 尝试关闭xposed框架
     */
    public static boolean tryShutdownXposed() {
        boolean XposedDisabled = false;
        try {
            // The class comes from the system class loader, so it must be visible there for the
            // lookup to succeed.
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> XposedBridge = cl.loadClass(XPOSED_BRIDGE);
            Field XposedDisableHooks = XposedBridge.getDeclaredField("disableHooks");
            // setAccessible is needed to write a non-public field, and set(null, ...) is used
            // because disableHooks is static.
            XposedDisableHooks.setAccessible(true);
            XposedDisableHooks.set(null, true);
            XposedDisabled = true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return  false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
               return  false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        return XposedDisabled;
    }

    /**
     * 启动应用
     *
     * @param activity    activity
     * @param packageName 包名
     * @param requestCode 如果用户没有设置界面的话,可以在Activity中处理结果
     * @return {@code true}: 启动成功<br>{@code false}: 启动失败
     */
    public static boolean launchApp(Activity activity, String packageName, int requestCode) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            // Returns true once the activity starts; any exception from building or starting the
            // intent gives false.
            activity.startActivityForResult(IntentUtils.getLaunchAppIntent(packageName), requestCode);
            return true;
        } catch (Exception e) {
            LogUtils.e("launchApp:" + e);
            return false;
        }
    }

    /**
     * 启动应用
     *
     * @param packageName 包名
     * @return {@code true}: 启动成功<br>{@code false}: 启动失败
     */
    public static boolean launchApp(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            LibraryCoreAPI.getContext().startActivity(IntentUtils.getLaunchAppIntent(packageName, true));
            return true;
        } catch (Exception e) {
            LogUtils.e("launchApp:" + e);
            return false;
        }
    }

    /**
     * 启动远程应用
     *
     * @param marketPackage market包名
     * @return {@code true}: 启动成功<br>{@code false}: 启动失败
     */
    public static boolean launchAppDetails(String marketPackage) {
        // Opens the current app's page through the given market app.
        return launchAppDetails(LibraryCoreAPI.getContext().getPackageName(), marketPackage);
    }

    /**
     * 启动远程应用
     *
     * @param packageName 包名
     * @param marketPackage market包名
     * @return {@code true}: 启动成功<br>{@code false}: 启动失败
     */
    public static boolean launchAppDetails(String packageName, String marketPackage) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            LibraryCoreAPI.getContext().startActivity(IntentUtils.getLaunchAppDetailIntent(packageName, marketPackage, true));
            return true;
        } catch (Exception e) {
            LogUtils.e("launchAppDetails:" + e);
            return false;
        }
    }

    /**
     * 启动设置中应用信息界面
     *
     * @return {@code true}: 启动成功<br>{@code false}: 启动失败
     */
    public static boolean launchAppDetailsSettings() {
        return launchAppDetailsSettings(LibraryCoreAPI.getContext().getPackageName());
    }

    /**
     * 启动设置中应用信息界面
     *
     * @param packageName 包名
     * @return {@code true}: 启动成功<br>{@code false}: 启动失败
     */
    public static boolean launchAppDetailsSettings(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            // Opens the system settings page for the given package.
            LibraryCoreAPI.getContext().startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(packageName, true));
            return true;
        } catch (Exception e) {
            LogUtils.e("launchAppDetailsSettings:" + e);
            return false;
        }
    }

    /**
     * 是否不存在光传感器
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // getDefaultSensor returns null when the device has no light sensor, which gives TRUE.
        if (null == lightSensor) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    private static int getRoDebugProp() {
        // Yields 0 only when ro.debuggable reads exactly "0"; any other value or a null read gives
        // 1.
        int isDebug = 0;
        String strDebug = ShellUtils.getProperty("ro.debuggable");
        if (strDebug != null) {
            if ("0".equals(strDebug)) {
                isDebug = 0;
            } else {
                isDebug = 1;
            }
        } else {
            isDebug = 1;
        }
        return isDebug;
    }

    private static int getRoSecureProp() {
        // Same mapping for ro.secure: only "0" gives 0, and a null read gives 1, which isRoot does
        // not treat as rooted.
        int isSecure = 0;
        String strSecure = ShellUtils.getProperty("ro.secure");
        if (strSecure != null) {
            if ("0".equals(strSecure)) {
                isSecure = 0;
            } else {
                isSecure = 1;
            }
        } else {
            isSecure = 1;
        }
        return isSecure;
    }

    public static boolean readProcStatus() {
        try {
            // /proc/<own pid>/status has a TracerPid line holding the pid of any process tracing
            // this one, or 0 when none is.
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/status"));
            String line;
            String tracerpid = "";
            do {
                do {
                    // 读到末尾仍未找到TracerPid时视为未被跟踪
                    if ((line = bufferedReader.readLine()) == null) {
                        return false;
                    }
                } while (!line.contains("TracerPid"));

                // Takes the text after the first ':' and trims it, so "TracerPid:\t1234" gives
                // "1234" and the method returns true; "TracerPid:\t0" gives false.
                tracerpid = line.substring(line.indexOf(":") + 1, line.length()).trim();
            } while (line == null);
            bufferedReader.close();
            return !"0".equals(tracerpid);
        } catch (Exception e) {
            // Any read failure is reported as not traced.
            return false;
        }
    }

    /**
     * 这个方法是用来获取内存映射的，可以通过映射之后获取所有的so库进行对比；
     * 直接判断是否有 xposed 关键字
     */
    public  boolean hasReadProcMaps(String xpose) {
        try {
            Set<String> libset = new HashSet<>();
            // Each line of /proc/<pid>/maps describes one memory mapping, and its last
            // space-separated field is the mapped file's path.
            BufferedReader reader = new BufferedReader(new FileReader(
                    "/proc/" + Process.myPid() + "/maps"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Only mappings of .so and .jar files are kept. A line such as "7f00-7f10 r-xp
                // 00000000 fd:00 123 /system/lib/libc.so" yields "/system/lib/libc.so".
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ") + 1;
                    line = line.substring(n);
                    // The set drops the same file mapped several times before the substring
                    // search.
                    libset.add(line);
                }
            }
            reader.close();
            for (String str : libset) {
                // A plain substring test, so any library path containing the given text returns
                // true.
                if (str.contains(xpose)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 卸载应用
     *
     * @param activity    activity
     * @param packageName 包名
     * @param requestCode 如果用户取消卸载的话,可以在Activity中处理结果
     * @return {@code true}: 请求卸载<br>{@code false}: 不请求卸载
     */
    public static boolean uninstallApp(Activity activity, String packageName, int requestCode) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            activity.startActivityForResult(IntentUtils.getUninstallAppIntent(packageName), requestCode);
            // True means only that the uninstall screen started. A cancelled uninstall comes back
            // through onActivityResult with requestCode.
            return true;
        } catch (Exception e) {
            LogUtils.e("uninstallApp:" + e);
            return false;
        }
    }

    /**
     * 卸载应用
     *
     * @param packageName 包名
     * @return {@code true}: 卸载成功<br>{@code false}: 卸载失败
     */
    public static boolean uninstallApp(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            LibraryCoreAPI.getContext().startActivity(IntentUtils.getUninstallAppIntent(packageName, true));
            return true;
        } catch (Exception e) {
            LogUtils.e("uninstallApp:" + e);
            return false;
        }
    }

    /**
     * 静默卸载应用
     *
     * @param packageName 包名
     * @return {@code true}: 卸载成功<br>{@code false}: 卸载失败
     */
    public static boolean uninstallAppSilent(String packageName) {
        // Data is not kept, and isRooted defaults to the su file check.
        return uninstallAppSilent(packageName, false, isDeviceRooted());
    }

    /**
     * 静默卸载应用
     *
     * @param packageName 包名
     * @param isKeepData  是否保留数据
     * @return {@code true}: 卸载成功<br>{@code false}: 卸载失败
     */
    public static boolean uninstallAppSilent(String packageName, boolean isKeepData) {
        return uninstallAppSilent(packageName, isKeepData, isDeviceRooted());
    }

    /**
     * 静默卸载应用
     *
     * @param packageName 包名
     * @param isKeepData  是否保留数据
     * @param isRooted    是否root
     * @return {@code true}: 卸载成功<br>{@code false}: 卸载失败
     */
    public static boolean uninstallAppSilent(String packageName, boolean isKeepData, boolean isRooted) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        // pm uninstall -k removes the package but keeps its data and cache directories. Example:
        // "com.a" with isKeepData gives pm uninstall -k 'com.a'.
        String command = "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* pm uninstall " + (isKeepData ? "-k " : "") + quoteShellArg(packageName);
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd(command, isRooted);
        return commandResult.isSuccess4("success");
    }

    /**
     * 将单个参数用单引号包裹，作为一个完整的shell参数
     */
    private static String quoteShellArg(String arg) {
        // Wraps the argument in single quotes and turns each embedded ' into '\'' (close quote,
        // escaped quote, reopen), so it's becomes 'it'\''s' and the shell sees one word with no
        // expansion.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * 按空白拆分参数并逐个包裹，每个参数后带一个空格
     */
    private static String quoteShellArgs(String args) {
        StringBuilder sb = new StringBuilder();
        // Splitting an empty trimmed string yields one empty element, which the isEmpty check
        // skips, so "" gives "". The trailing space after each piece lets the next argument follow
        // directly: "  -r  -d " gives "'-r' '-d' ".
        for (String arg : args.trim().split("\\s+")) {
            if (!arg.isEmpty()) {
                sb.append(quoteShellArg(arg)).append(' ');
            }
        }
        return sb.toString();
    }

}
