package com.telleria.library_core.appupdate.listener;

import java.io.File;
import java.util.Map;

/**
 * Download progress of AppDownloadManager, called on the main thread. params are the ones given
 * to AppDownloadManager.setParameters.
 */
public interface OnDownloadListener {

    void start(Map<String, String> params);

    void downloading(int max, int progress);

    void done(Map<String, String> params, File apk);

    void error(Map<String, String> params, Exception e);

    void cancel(Map<String, String> params);
}
