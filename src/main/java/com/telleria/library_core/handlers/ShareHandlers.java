/*
 * Builder collects share settings, and build() copies them into an immutable ShareHandlers whose
 * shareBySystem sends one ACTION_SEND through the system chooser.
 */
package com.telleria.library_core.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统分享 / share through the system chooser, built with ShareHandlers.Builder
 */
public class ShareHandlers {

    private final Activity activity;
    private final String contentType;
    private final String textContent;
    private final Uri shareFileUri;
    private final String title;
    /**
     * Defaults to -1 in the builder; Android returns no result for a negative request code, so
     * onActivityResult is not called unless setOnActivityResult gives 0 or more.
     */
    private final int requestCode;

    private ShareHandlers(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        textContent = builder.textContent;
        shareFileUri = builder.shareFileUri;
        title = builder.title;
        requestCode = builder.requestCode;
    }

    /**
     * 打开系统分享 / ACTION_SEND in a chooser: the file URI as EXTRA_STREAM when set, else the
     * text as EXTRA_TEXT; the result comes back to the activity under requestCode
     */
    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        if (shareFileUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            // Asks for read access to the URI to be granted to the receiving app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Text is only sent when no file URI is set; with both, it is dropped.
            intent.putExtra(Intent.EXTRA_TEXT, textContent);
        }
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private String textContent;
        private Uri shareFileUri;
        private String title;
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Only stores the request code; the result is handled by the activity's own
         * onActivityResult.
         */
        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The fields are copied at build time, so later builder calls do not change an instance
         * already built.
         */
        public ShareHandlers build() {
            return new ShareHandlers(this);
        }
    }
}
