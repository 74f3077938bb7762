/*
 * Holds the options of one download as plain fields; each setter returns this so calls chain, and
 * DownloadTask in AppDownloadManager reads them back through the getters.
 */
package com.telleria.library_core.appupdate.config;

import com.telleria.library_core.appupdate.listener.OnDownloadListener;

/**
 * Options of one AppDownloadManager.download() call. The defaults are the ones used when no
 * configuration is set.
 */
public class UpdateConfiguration {

    // 是否输出日志
    private boolean enableLog = true;
    // 下载完成后是否自动跳转安装页面
    private boolean jumpInstallPage = true;
    // 下载时是否在通知栏显示进度
    private boolean showNotification = true;
    // 开始下载时是否提示"正在后台下载..."
    private boolean showBgdToast = false;
    // 强制更新：忽略已下载的同名文件，重新下载
    private boolean forcedUpgrade = false;
    // 下载监听
    private OnDownloadListener onDownloadListener;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    /**
     * Null by default; DownloadTask checks for null before each listener call.
     */
    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    /**
     * When false, DownloadTask.log drops every message of that download.
     */
    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * When true, the install page opens after done; if starting it throws, the error is only
     * logged.
     */
    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    /**
     * Reusing a finished file also needs a non-empty MD5 from setApkMD5, so without one the file
     * is downloaded again whatever this flag says.
     */
    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
