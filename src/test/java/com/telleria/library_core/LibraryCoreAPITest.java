/*
 * Robolectric tests of U3DActivity's download, update, permission and location entry points. A
 * local HttpServer answers every path with the same bytes, counting requests in hits and keeping
 * the last URI. Downloads run on a thread named "AppDownloadManager". awaitDownload joins that
 * thread, then reads the install intent the app started. Location outcomes arrive as strings in
 * the static UnityPlayer.messages list, code=47 for a position and code=48 for failure, and
 * awaitMessage polls for them. FileProvider's path cache and the install permission are reset
 * around each test, because both outlive a single test.
 */
package com.telleria.library_core;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.telleria.library_core.utils.AppUtilsTest;
import com.telleria.library_yunbu.U3DActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryCoreAPITest {

    /**
     * Every request gets these same bytes, so md5(APK) is the checksum of any successful download.
     */
    private static final byte[] APK = "PK\3\4 not really an apk".getBytes();
    /**
     * Counts server requests, which tells a fresh download apart from reuse of a cached file.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * volatile because the server thread writes it while the test thread reads it.
     */
    private volatile String lastRequest;
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // UnityPlayer.messages is static; without clearing, messages from earlier tests could
        // satisfy awaitMessage.
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
        // Makes FileProvider resolve paths against this test's cache dir rather than one cached by
        // an earlier test.
        AppUtilsTest.clearFileProviderPaths();
        // Install requests are allowed by default, so only the test that turns this off sees
        // updates refused.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Port 0 binds a free port, which url() reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            lastRequest = ex.getRequestURI().toString();
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        AppUtilsTest.clearFileProviderPaths();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    @Test
    public void callDownloadLinkFetchesChecksMd5AndOpensInstallPage() throws Exception {
        U3DActivity activity = launch().get();
        // Links take the form "id={..};url={..};md5sum={..}"; true means the link was accepted.
        assertTrue(activity.CallDownloadLink("id={7};url={" + url("game.apk") + "};md5sum={" + md5(APK) + "}"));
        Intent install = awaitDownload();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install page gets a content URI from the app's fileprovider authority, not a file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.telleria.library_yunbu.fileprovider", install.getData().getAuthority());
        // The file is saved in the cache dir under the URL's last path segment.
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getCacheDir(), "game.apk").toPath()));

        // An empty file name is rejected without any request, which is why hits ends at 2.
        assertFalse(activity.CallDownloadLink("id={8};url={" + url("") + "};md5sum={}"));
        // A wrong checksum is still accepted, but no install page opens and the bad file is not
        // left in the cache dir.
        assertTrue(activity.CallDownloadLink("id={9};url={" + url("bad.apk") + "};md5sum={" + md5(new byte[1]) + "}"));
        assertNull(awaitDownload());
        assertEquals(2, hits.get());
        assertEquals(Arrays.asList("game.apk"), Arrays.asList(app.getCacheDir().list()));

        // An empty md5sum skips the check, and the file is named "7" after the URL, not after id
        // 10.
        assertTrue(activity.CallDownloadLink("id={10};url={" + url("7") + "};md5sum={}"));
        assertTrue(awaitDownload().getData().getPath().endsWith("/7"));
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getCacheDir(), "7").toPath()));
    }

    @Test
    public void runCheckUpdateRefusesOrFetchesByDownType() throws Exception {
        U3DActivity activity = launch().get();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // With install permission off, the update is refused and the toast contains "禁止安装".
        assertFalse(update(activity, url("new.apk"), 2, 0, ""));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("禁止安装"));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // versionCode 1 with downType 0 returns true and shows "正在下载..." yet makes no request.
        assertTrue(update(activity, url("new.apk"), 1, 0, ""));
        assertNull(awaitDownload());
        assertEquals(0, hits.get());
        assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());

        assertTrue(update(activity, url("new.apk"), 2, 0, ""));
        assertTrue(awaitDownload().getData().getPath().endsWith("new.apk"));
        // downType 1 downloads even with versionCode 0, given a matching md5.
        assertTrue(update(activity, url("direct.apk"), 0, 1, md5(APK)));
        assertTrue(awaitDownload().getData().getPath().endsWith("direct.apk"));
        assertEquals(2, hits.get());

        // The query string reaches the server but is dropped from the saved file name.
        assertTrue(update(activity, url("g.apk?sig=abc"), 2, 0, ""));
        assertTrue(awaitDownload().getData().getPath().endsWith("/g.apk"));
        assertEquals("/files/g.apk?sig=abc", lastRequest);
    }

    @Test
    public void downloadReusesFileOnlyWhenMd5MatchesAndNotForced() throws Exception {
        U3DActivity activity = launch().get();
        File apk = new File(app.getCacheDir(), "game.apk");
        // A stale file with the same name but wrong content is replaced by a fresh download.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        update(activity, url("game.apk"), 0, 1, md5(APK));
        assertNotNull(awaitDownload());
        assertEquals(1, hits.get());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        // The cached file now matches the md5, so no request is made, yet the install page still
        // opens.
        update(activity, url("game.apk"), 0, 1, md5(APK));
        assertNotNull(awaitDownload());
        assertEquals(1, hits.get());

        // An empty md5 cannot confirm the cached file, so it is fetched again.
        update(activity, url("game.apk"), 0, 1, "");
        assertNotNull(awaitDownload());
        assertEquals(2, hits.get());

        // CallDownloadLink fetches again even though the cached file matches.
        activity.CallDownloadLink("id={1};url={" + url("game.apk") + "};md5sum={" + md5(APK) + "}");
        assertNotNull(awaitDownload());
        assertEquals(3, hits.get());
    }

    @Test
    public void permissionsPromptRequestAndSettingsRoundTrip() {
        // Marking these permissions dangerous makes them runtime permissions in Robolectric.
        for (String name : new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        // Storage is already granted, so only the two location permissions are requested.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        U3DActivity activity = launch().get();
        ShadowActivity shadow = shadowOf(activity);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        clickTips();
        assertEquals(123, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(asked), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // A full grant for 123 and any result under another code both leave the same dialog as the
        // latest one.
        activity.onRequestPermissionsResult(123, asked, new int[]{0, 0});
        activity.onRequestPermissionsResult(99, asked, new int[]{-1, -1});
        idle();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // One denied permission makes the next tips click open the app-details settings with
        // request code 4218.
        activity.onRequestPermissionsResult(123, asked, new int[]{0, PackageManager.PERMISSION_DENIED});
        clickTips();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(4218, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.telleria.library_yunbu"), settings.intent.getData());

        // After returning from settings, the tips click requests both permissions again under 123.
        shadow.receiveResult(settings.intent, 0, null);
        clickTips();
        assertEquals(123, shadow.getLastRequestedPermission().requestCode);
        assertEquals(2, shadow.getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void startLocationSendsPositionOrFailure() throws Exception {
        U3DActivity activity = launch().get();
        activity.CallInitSDK("amap-key", "ch", "user", "app");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The simulated fix is set before StartLocation; the reply carries its coordinates with
        // empty city and address.
        locations().simulateLocation(location(LocationManager.GPS_PROVIDER));
        assertTrue(activity.StartLocation());
        assertEquals("code=47&msg=longitude={116.5};latitude={39.75};city={};address={}", awaitMessage("code=47", 3000));

        UnityPlayer.messages.clear();
        // With every provider disabled, the reply is failure code 48.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            locations().setProviderEnabled(p, false);
        activity.StartLocation();
        assertNotNull(awaitMessage("code=48", 3000));

        UnityPlayer.messages.clear();
        // Denying both location permissions also yields code 48.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.StartLocation();
        assertNotNull(awaitMessage("code=48", 3000));
    }

    @Test
    public void pendingLocationAnswersUnlessActivityDestroyed() throws Exception {
        ActivityController<U3DActivity> controller = launch();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.get().StartLocation();
        locations().simulateLocation(location(LocationManager.GPS_PROVIDER));
        assertNotNull(awaitMessage("code=47", 3000));

        UnityPlayer.messages.clear();
        // With no last known fix, the request stays pending until a new location arrives.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations().setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        controller.get().StartLocation();
        controller.pause().stop().destroy();
        locations().simulateLocation(location(LocationManager.GPS_PROVIDER));
        // "code=4" matches both 47 and 48, so this asserts that a destroyed activity sends no
        // answer at all.
        assertNull(awaitMessage("code=4", 1000));
    }

    private ActivityController<U3DActivity> launch() {
        ActivityController<U3DActivity> controller = Robolectric.buildActivity(U3DActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return controller;
    }

    private static boolean update(U3DActivity activity, String apk, int versionCode, int downType, String md5) {
        // Only the APK URL, versionCode, downType and md5 vary between calls.
        return activity.RunCheckUpdate("runName={Update};forceUpdate={1};showProgress={1}", "2.0", apk,
                versionCode, downType, 1, "", "", md5, "");
    }

    private String url(String name) {
        // Every URL lies under /files/, which is why lastRequest starts with that path.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    /**
     * Joins each download thread for up to 5 s, then idles so the posted install start runs;
     * returns null when none was started.
     */
    private Intent awaitDownload() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if ("AppDownloadManager".equals(t.getName()))
                t.join(5000);
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Polls every 20 ms, idling the main looper each round, and returns the first match cut from
     * "code=" onward, or null after ms.
     */
    private static String awaitMessage(String part, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            for (String m : UnityPlayer.messages)
                if (m.contains(part))
                    return m.substring(m.indexOf("code="));
        }
        return null;
    }

    private static void clickTips() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("温馨提示"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location location(String provider) {
        Location location = new Location(provider);
        location.setLongitude(116.5);
        location.setLatitude(39.75);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String md5(byte[] data) throws Exception {
        // Zero-padded to 32 lowercase hex digits; signum 1 keeps a digest with a high first bit
        // positive, and padding keeps leading zeros, so a digest starting 0x0a gives "0a...".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
