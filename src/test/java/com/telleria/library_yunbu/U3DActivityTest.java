package com.telleria.library_yunbu;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telleria.library_core.LibraryCoreAPI;
import com.telleria.library_core.utils.AppUtilsTest;
import com.unity3d.player.UnityPlayer;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class U3DActivityTest {
    /**
     * The exact line UnitySendMessage records once a share chooser comes back with RESULT_OK; the
     * test asserts it as it stands and does not depend on what the code number means.
     */
    private static final String SHARED = "Callback_Object.ListenerCallBack: code=45&msg=分享成功";
    private ActivityController<U3DActivity> controller;
    private U3DActivity activity;
    private UnityPlayer player;

    @Before
    public void setUp() throws Exception {
        // Static records are emptied before the activity is built, because building it already
        // adds init and lifecycle entries that the tests assert in full.
        AppUtilsTest.clearFileProviderPaths();
        UnityPlayer.messages.clear();
        ZeusPlatform.calls.clear();
        AresAdSdk.getInstance().touchEvents = 0;
        // The package manager is told that the storage permission is dangerous, so the activity
        // has to ask for it: it shows up as the first platform call, and sharing an image stays
        // blocked until the test grants it.
        PermissionInfo storage = new PermissionInfo();
        storage.name = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        storage.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(storage);
        // setup() drives the activity through create, start and resume, so every assertion starts
        // from a running, visible activity.
        controller = Robolectric.buildActivity(U3DActivity.class).setup();
        activity = controller.get();
        player = activity.mUnityPlayer;
    }

    @Test
    public void startShowsSplashUntilGameHidesIt() {
        // The player view sits directly in the content frame, with a background child first and
        // the splash layout second.
        assertSame(activity.findViewById(android.R.id.content), player.getParent());
        assertEquals(2, player.getChildCount());
        assertNotNull(player.getChildAt(0).getBackground());
        View frame = player.getChildAt(1).findViewById(activity.getResources()
                .getIdentifier("splash_frame", "id", activity.getPackageName()));
        AnimationDrawable animation = (AnimationDrawable) frame.getBackground();
        assertTrue(animation.isRunning());
        assertSame(activity.getApplicationContext(), LibraryCoreAPI.getContext());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The platform sees the permission request and init before the start and resume callbacks,
        // in this order.
        assertEquals(Arrays.asList("addPermission(android.permission.WRITE_EXTERNAL_STORAGE)", "init",
                "Lifecycle.onStart", "Lifecycle.onResume"), ZeusPlatform.calls);
        // A reward ad requested during start-up gets one message through to Unity.
        AresAdSdk.getInstance().showRewardAd(activity, "main");
        assertEquals(1, UnityPlayer.messages.size());

        // onShowSplash leaves both children in place, but the animation stops only after the main
        // looper has run the work it posted.
        activity.onShowSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, player.getChildCount());
        assertFalse(animation.isRunning());

        // Hiding the splash is posted too: both children stay until the looper idles, then the
        // player has none left.
        activity.onHideSplash();
        assertEquals(2, player.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void lifecycleReachesPlayerAndPlatform() {
        // The entries from setup are cleared so the list below holds only the callbacks driven
        // here.
        ZeusPlatform.calls.clear();
        // A banner is marked as showing so the test can see destroy empty the ad SDK's showing
        // map.
        AresAdSdk.getInstance().showing.put(AdType.BANNER, "main");
        controller.pause();
        assertEquals("pause", player.lastLifecycle);
        controller.stop();
        assertEquals("stop", player.lastLifecycle);
        controller.restart();
        assertEquals("start", player.lastLifecycle);
        // Restart is the one lifecycle step here that also sends a message to Unity, with code 29.
        assertEquals(Arrays.asList("Callback_Object.ListenerCallBack: code=29&msg=onRestart"), UnityPlayer.messages);
        controller.resume();
        assertEquals("resume", player.lastLifecycle);
        // RUNNING_LOW leaves the player untouched; only RUNNING_CRITICAL is passed on as
        // lowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("resume", player.lastLifecycle);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals("lowMemory", player.lastLifecycle);
        controller.pause().stop().destroy();
        assertEquals("destroy", player.lastLifecycle);
        assertTrue(AresAdSdk.getInstance().showing.isEmpty());
        assertEquals(Arrays.asList("Lifecycle.onPause", "Lifecycle.onStop", "Lifecycle.onRestart", "Lifecycle.onStart",
                "Lifecycle.onResume", "Lifecycle.onPause", "Lifecycle.onStop", "Lifecycle.onDestroy"), ZeusPlatform.calls);
    }

    @Test
    public void inputReachesPlayer() {
        // Down, up and a multiple-character event, plus one touch sent both as a touch and as a
        // generic motion, make five injections. Only the touch path also reaches the ad SDK, which
        // counts one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(touch);
        assertEquals(5, player.injectedEvents);
        assertEquals(1, AresAdSdk.getInstance().touchEvents);
    }

    /**
     * Takes the next startActivityForResult, checks request code 120 and a chooser that wraps
     * ACTION_SEND of the given MIME type, and returns that inner intent.
     */
    private Intent shared(String type) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(120, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    /**
     * Image shares must also grant read access on the URI, because the receiving app opens it
     * through the file provider.
     */
    private Uri image() {
        Intent send = shared("image/*");
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void nativeShareStartsChooser() {
        // Dialogs are counted beforehand, since setup may already have shown one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Without storage permission an image share starts nothing and opens a dialog instead; no
        // message reaches Unity.
        activity.CallNativeShare(1, "a.png");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(UnityPlayer.messages.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Type 0 shares fixed text and needs no file.
        activity.CallNativeShare(0, "");
        assertEquals("This is a test message.", shared("text/plain").getStringExtra(Intent.EXTRA_TEXT));
        // Types 2 to 4 start no activity.
        for (int type = 2; type <= 4; type++) {
            activity.CallNativeShare(type, "a.png");
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Images are served from filesDir/mime_image through this file provider authority.
        String folder = "content://com.telleria.library_yunbu.fileprovider/files/mime_image/";
        activity.CallNativeShare(1, "a.png");
        assertEquals(Uri.parse(folder + "a.png"), image());
        // CallShare with 1 in its third argument shares its file name the same way
        // CallNativeShare(1, ...) does.
        activity.CallShare(0, 0, 1, "http://u", "t", "d", "b.png");
        assertEquals(Uri.parse(folder + "b.png"), image());
        // An empty name makes the activity write a screenshot under a name of "socail_img_tmp_",
        // 14 digits and ".jpg". The test then checks that the file is not empty.
        activity.CallNativeShare(1, "");
        String captured = image().toString();
        assertTrue(captured, captured.matches(folder + "socail_img_tmp_\\d{14}\\.jpg"));
        File file = new File(activity.getFilesDir(), "mime_image/" + Uri.parse(captured).getLastPathSegment());
        assertTrue(file.length() > 0);
        // None of the shares above got a result back, so Unity has been told nothing.
        assertTrue(UnityPlayer.messages.isEmpty());

        // Only a RESULT_OK delivered to the activity produces the single share message.
        activity.CallNativeShare(1, "a.png");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(SHARED), UnityPlayer.messages);
    }
}
