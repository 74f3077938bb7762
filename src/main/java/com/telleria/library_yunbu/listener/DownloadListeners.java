/*
 * Implements the download listener with every callback left empty, so start, progress, completion,
 * error and cancel events are received and ignored.
 */
package com.telleria.library_yunbu.listener;

import com.telleria.library_core.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.util.Map;

public class DownloadListeners implements OnDownloadListener {

    @Override
    public void start(Map<String, String> params) {
    }

    @Override
    public void downloading(int max, int progress) {
    }

    @Override
    public void done(Map<String, String> params, File apk) {
    }

    @Override
    public void error(Map<String, String> params, Exception e) {
    }

    @Override
    public void cancel(Map<String, String> params) {

    }
}
