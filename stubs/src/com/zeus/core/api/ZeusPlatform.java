// Stand-in for the zeus platform SDK's ZeusPlatform: answers come from the zeus properties file.
package com.zeus.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Platform services: switches, channel, sign-in, sharing, market and exit. No server is asked.
 */
public class ZeusPlatform {

    /** Every call made to the platform, e.g. "init", "Lifecycle.onStart", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static final ZeusPlatform INSTANCE = new ZeusPlatform();

    private Activity activity;

    public static ZeusPlatform getInstance() {
        return INSTANCE;
    }

    /** Keeps the activity that gotoMarket and exitGame use. */
    public void init(Activity activity) {
        this.activity = activity;
        record("init");
    }

    /** Registers a permission to request at init. */
    public void addPermission(String permission) {
        record("addPermission(" + permission + ")");
    }

    /** The switch.NAME property, false when absent. */
    public boolean getSwitchState(String name) {
        return Boolean.parseBoolean(ZeusStub.get("switch." + name));
    }

    /** The channel property. */
    public String getChannelName() {
        return ZeusStub.get("channel");
    }

    public void leisureGameSubject() {
        record("leisureGameSubject");
    }

    /** Shows a plain dialog in place of the platform's privacy policy. */
    public void showPrivacyPolicy(Activity activity) {
        record("showPrivacyPolicy");
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Privacy policy")
                .setMessage("Stand-in for the platform's privacy policy.")
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    /** Answers ":" + url, as if the share went through. */
    public void share(String url, OnRewardCallback callback) {
        record("share(" + url + ")");
        callback.onReward(":" + url);
    }

    /** Answers the market URI it would open for the init activity's package. */
    public void gotoMarket(OnRewardCallback callback) {
        record("gotoMarket");
        callback.onReward("market://details?id=" + activity.getPackageName());
    }

    /** Signs in the user named by user.id and user.name; fails with -1 when no user.id is set. */
    public void login(Activity activity, OnLoginListener listener) {
        record("login");
        String id = ZeusStub.get("user.id");
        if (id == null) {
            listener.onLoginFailed(-1, "no user.id in " + ZeusStub.configPath());
        } else {
            listener.onLoginSuccess(new UserInfo(id, ZeusStub.get("user.name")));
        }
    }

    /** Finishes the init activity. */
    public void exitGame() {
        record("exitGame");
        activity.finish();
    }

    private static void record(String entry) {
        ZeusStub.record(calls, "ZeusPlatform", entry);
    }

    /**
     * Lifecycle forwarding; each call is only recorded, as "Lifecycle.NAME".
     */
    public static class Lifecycle {

        public static void onNewIntent(Intent intent) {
            record("Lifecycle.onNewIntent");
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            record("Lifecycle.onActivityResult(" + requestCode + ", " + resultCode + ")");
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            record("Lifecycle.onRequestPermissionsResult(" + requestCode + ", "
                    + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults) + ")");
        }

        public static void onStart() {
            record("Lifecycle.onStart");
        }

        public static void onRestart() {
            record("Lifecycle.onRestart");
        }

        public static void onResume() {
            record("Lifecycle.onResume");
        }

        public static void onPause() {
            record("Lifecycle.onPause");
        }

        public static void onStop() {
            record("Lifecycle.onStop");
        }

        public static void onDestroy() {
            record("Lifecycle.onDestroy");
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            record("Lifecycle.onConfigurationChanged");
        }
    }
}
