/*
 * Setters store the next download's values in a singleton; download() copies them into a
 * DownloadTask and runs it on a new thread. The task posts start, then reuses an existing file
 * whose MD5 matches, or streams the body into a temp file while hashing it, reports progress,
 * checks the MD5 and renames the temp file onto the target. Success posts done and may open the
 * install page; any exception deletes the temp file, removes the notification and posts error. The
 * notification id is apkUrl's hash, shared by the show, update and cancel steps.
 */
package com.telleria.library_core.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telleria.library_core.appupdate.config.UpdateConfiguration;
import com.telleria.library_core.appupdate.listener.OnDownloadListener;
import com.telleria.library_core.utils.AppUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.StringUtils;
import com.telleria.library_core.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an APK over HTTP into the app's cache directory (inside the FileProvider cache-path)
 * on a worker thread. Each download() takes the values set since the previous one and clears
 * them, so a call without setConfiguration or setParameters gets the defaults.
 */
public class AppDownloadManager {

    private static final String TAG = "AppDownloadManager";
    /**
     * Created on Android O and later each time a notification is shown; creating a channel that
     * already exists is allowed.
     */
    private static final String CHANNEL_ID = "app_download";

    private static AppDownloadManager manager;

    /**
     * Application context, replaced on every getInstance call.
     */
    private Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    /**
     * Hex MD5 compared ignoring case; null or empty turns off both the reuse of an earlier file
     * and the check after download.
     */
    private String apkMD5;
    private Map<String, String> parameters;
    private UpdateConfiguration configuration;

    private AppDownloadManager() {
    }

    /**
     * 获取单例，每次调用都刷新上下文
     */
    public static AppDownloadManager getInstance(Context context) {
        if (manager == null) {
            synchronized (AppDownloadManager.class) {
                if (manager == null) {
                    manager = new AppDownloadManager();
                }
            }
        }
        manager.context = context.getApplicationContext();
        return manager;
    }

    public AppDownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public AppDownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public AppDownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public AppDownloadManager setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
        return this;
    }

    public AppDownloadManager setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public AppDownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * 开始下载
     */
    public void download() {
        // Null parameters become a new empty map and a null configuration the defaults, so the
        // task never sees null for either.
        DownloadTask task = new DownloadTask(context, apkName, apkUrl, smallIcon, apkMD5,
                parameters == null ? new HashMap<String, String>() : parameters,
                configuration == null ? new UpdateConfiguration() : configuration);
        // The task already holds its own references, so clearing the fields does not touch the
        // download just prepared.
        apkName = null;
        apkUrl = null;
        smallIcon = 0;
        apkMD5 = null;
        parameters = null;
        configuration = null;
        // Each call gets its own thread, so downloads can overlap.
        new Thread(task, TAG).start();
    }

    /**
     * One download, run on its own thread. Listener calls, the toast and the install page are
     * posted to the main thread.
     */
    private static class DownloadTask implements Runnable {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final String apkName;
        private final String apkUrl;
        private final int smallIcon;
        private final String apkMD5;
        private final Map<String, String> params;
        private final UpdateConfiguration config;
        private final OnDownloadListener listener;
        /**
         * Both are set only by showNotification; a null builder means no notification, which
         * downloading and cancelNotification check.
         */
        private NotificationManager notificationManager;
        private Notification.Builder builder;

        DownloadTask(Context context, String apkName, String apkUrl, int smallIcon, String apkMD5,
                     Map<String, String> params, UpdateConfiguration config) {
            this.context = context;
            this.apkName = apkName;
            this.apkUrl = apkUrl;
            this.smallIcon = smallIcon;
            this.apkMD5 = apkMD5;
            this.params = params;
            this.config = config;
            this.listener = config.getOnDownloadListener();
        }

        @Override
        public void run() {
            final File apk = new File(context.getCacheDir(), apkName);
            log("download " + apkUrl + " -> " + apk);
            // Posted before any I/O, so start reaches the listener ahead of the downloading, done
            // or error calls posted later on the same handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (config.isShowBgdToast())
                        ToastUtils.MakeText("正在后台下载...", 2000).Show();
                    if (listener != null)
                        listener.start(params);
                }
            });

            File tmp = null;
            try {
                // Without forced upgrade, a file already downloaded under this name and matching
                // the given MD5 is used as it is.
                if (!config.isForcedUpgrade() && !StringUtils.isEmpty(apkMD5) && apk.exists() && checkMD5(md5(apk))) {
                    log("already downloaded: " + apk);
                    done(apk);
                    return;
                }
                // Any earlier target file goes first, so a failed download leaves none behind; the
                // false result when nothing exists is ignored.
                apk.delete();
                // Shown before the temp file and connection, so every failure after this point
                // reaches cancelNotification.
                showNotification();
                // The body goes to a temp file like "<apkName>.part<random>.tmp" in the same
                // directory, so the target name only appears after the hash check and rename.
                tmp = File.createTempFile(apkName + ".part", ".tmp", context.getCacheDir());
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                // 15 s to connect and 30 s per read; a timeout throws and ends in the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Hashing while streaming avoids reading the file a second time.
                MessageDigest md = MessageDigest.getInstance("MD5");
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + apkUrl);
                    // -1 when the server gives no length, which switches progress to MB steps.
                    int max = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        int progress = 0;
                        long step = -1;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            md.update(buffer, 0, len);
                            progress += len;
                            // Reported once per percent, or once per MB when the size is unknown.
                            long current = max > 0 ? progress * 100L / max : progress >> 20;
                            // step starts at -1, so the first chunk always reports; with max
                            // 10,000,000, 250,000 bytes give 2 and nothing is reported again until
                            // 300,000 gives 3. With unknown size, 3,500,000 >> 20 is 3.
                            if (current != step) {
                                step = current;
                                downloading(max, progress);
                            }
                        }
                    }
                } finally {
                    // In finally, so the connection is released after a non-200 response too.
                    conn.disconnect();
                }
                String md5 = hex(md.digest());
                if (!checkMD5(md5))
                    throw new IOException("MD5 mismatch: expected " + apkMD5 + ", got " + md5);
                // If the rename fails, the error path deletes the temp file.
                if (!tmp.renameTo(apk))
                    throw new IOException("cannot rename " + tmp + " to " + apk);
                done(apk);
            } catch (final Exception e) {
                log("download failed: " + e);
                // tmp is still null when the failure came before createTempFile, for example while
                // hashing an existing file.
                if (tmp != null)
                    tmp.delete();
                cancelNotification();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.error(params, e);
                    }
                });
            }
        }

        private void downloading(final int max, final int progress) {
            if (builder != null) {
                // Unknown size (max <= 0) shows an indeterminate bar with max 0; otherwise the
                // text shows the percent, e.g. 500,000 of 2,000,000 gives "25%".
                builder.setProgress(Math.max(max, 0), progress, max <= 0);
                if (max > 0)
                    builder.setContentText(progress * 100L / max + "%");
                // Same id as showNotification, so the one notification updates in place; called on
                // the download thread.
                notificationManager.notify(apkUrl.hashCode(), builder.build());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.downloading(max, progress);
                }
            });
        }

        private void done(final File apk) {
            log("download done: " + apk);
            // The notification is removed on the download thread before done is posted.
            cancelNotification();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.done(params, apk);
                    if (config.isJumpInstallPage()) {
                        try {
                            // The FileProvider authority is the package name plus ".fileprovider".
                            AppUtils.installApk(context, context.getPackageName() + ".fileprovider", apk);
                        } catch (Exception e) {
                            log("install page failed: " + e);
                        }
                    }
                }
            });
        }

        /**
         * 通知栏显示下载进度
         */
        private void showNotification() {
            if (!config.isShowNotification())
                return;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android O (API 26); older versions use the builder without a
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            // Falls back to the system download icon when smallIcon is 0, which is its value after
            // download() resets it.
            builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
                    .setContentTitle(apkName)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, true);
            notificationManager.notify(apkUrl.hashCode(), builder.build());
        }

        private void cancelNotification() {
            if (builder != null)
                notificationManager.cancel(apkUrl.hashCode());
        }

        /**
         * True when no MD5 is given, or when it equals md5 ignoring case.
         */
        private boolean checkMD5(String md5) {
            return StringUtils.isEmpty(apkMD5) || apkMD5.equalsIgnoreCase(md5);
        }

        private static String md5(File file) throws Exception {
            MessageDigest md = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1)
                    md.update(buffer, 0, len);
            }
            return hex(md.digest());
        }

        private static String hex(byte[] digest) {
            // Signum 1 keeps the number positive and %032x pads leading zeros: a digest whose
            // first byte is 0x0a gives "0a..." with all 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        }

        private void log(String msg) {
            if (config.isEnableLog())
                LogUtils.d(TAG, msg);
        }
    }
}
