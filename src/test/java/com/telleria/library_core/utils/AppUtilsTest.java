/*
 * Robolectric tests of AppUtils' static helpers for app info, signatures, install and uninstall
 * intents, installed and foreground checks and old-APK cleanup. The tests read state from the
 * shadow package and activity managers. setUp clears FileProvider's path cache and initialises
 * LibraryCoreAPI with the application before any AppUtils call. The public static helpers
 * clearFileProviderPaths, sign, hash and install are also used by LibraryCoreAPITest.
 */
package com.telleria.library_core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.telleria.library_core.LibraryCoreAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * This test app's package, used in the expected fileprovider, market and settings URIs.
     */
    private static final String PKG = "com.telleria.library_yunbu";
    private Application app;

    @Before
    public void setUp() throws Exception {
        clearFileProviderPaths();
        app = RuntimeEnvironment.getApplication();
        LibraryCoreAPI.get(app);
    }

    /** FileProvider keeps the paths of the first test's data dir; each test has its own. */
    public static void clearFileProviderPaths() throws Exception {
        // Reflectively reaches FileProvider's private static sCache map and clears it, so the next
        // lookup rebuilds paths for the current data dir.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Signs the app with one certificate and returns it. */
    public static Signature sign(Context c) {
        // The bytes only need to be fixed, since the same Signature feeds both the app and the
        // expected hash.
        Signature s = new Signature(new byte[]{1, 2, 3, 4, 5});
        SigningInfo si = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(si)).setSignatures(new Signature[]{s});
        // Installs the signing info on the package info the shadow PackageManager returns for this
        // package.
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).signingInfo = si;
        return s;
    }

    /** The digest of the signature as "AB:CD:..". */
    public static String hash(String algorithm, Signature s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(s.toByteArray())) {
            // A colon goes before every byte but the first, each byte as two uppercase hex digits;
            // bytes 0x0A, 0xFF give "0A:FF".
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** Installs pkg, with the launcher activity pkg.Main when asked. */
    public static void install(Context c, String pkg, boolean launcher) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(c.getPackageManager()).installPackage(pi);
        if (launcher) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(c.getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(c.getPackageManager()).addIntentFilterForActivity(cn, f);
        }
    }

    private Intent next() {
        // Pops the next started activity, or null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appNamePathAndSignatures() throws Exception {
        assertEquals("library_yunbu", AppUtils.getAppName());
        assertTrue(new File(AppUtils.getAppPath()).isFile());
        // An unknown package gives version code -1.
        assertEquals(-1, AppUtils.getAppVersionCode("no.such"));
        Signature s = sign(app);
        assertEquals(hash("MD5", s), AppUtils.getAppSignatureMD5());
        assertEquals(hash("SHA-256", s), AppUtils.getAppSignatureSHA256());
        // The certificate value equals the signature's hashCode.
        assertEquals(s.hashCode(), AppUtils.getCertificateValue(app));
    }

    @Test
    public void installUninstallMarketAndSettingsIntents() throws Exception {
        File apk = new File(app.getFilesDir(), "game.apk");
        // A missing file makes both installs return false and start nothing.
        assertFalse(AppUtils.installApp(apk.getPath(), null));
        assertFalse(AppUtils.installAppSilent(apk));
        assertNull(next());
        assertTrue(apk.createNewFile());
        assertTrue(AppUtils.installApp(apk, null));
        Intent i = next();
        assertEquals("application/vnd.android.package-archive", i.getType());
        // The file lies under filesDir, so the URI path is "files/game.apk" on the fileprovider
        // authority.
        assertEquals("content://" + PKG + ".fileprovider/files/game.apk", i.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        // Masked so extra flags are allowed, while both required flags must be set.
        assertEquals(flags, i.getFlags() & flags);
        AppUtils.installApk(app, PKG + ".fileprovider", apk);
        // installApk with an explicit authority yields the same URI as installApp.
        assertEquals(i.getData(), next().getData());
        assertTrue(AppUtils.uninstallApp("com.other"));
        i = next();
        assertEquals(Intent.ACTION_DELETE, i.getAction());
        assertEquals("package:com.other", i.getDataString());
        assertFalse(AppUtils.launchApp("no.such"));
        assertTrue(AppUtils.launchAppDetails("com.android.vending"));
        i = next();
        assertEquals("market://details?id=" + PKG, i.getDataString());
        assertEquals("com.android.vending", i.getPackage());
        assertTrue(AppUtils.launchAppDetailsSettings());
        i = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + PKG, i.getDataString());
    }

    @Test
    public void installedAndForegroundChecks() {
        install(app, "com.other", false);
        assertTrue(AppUtils.isInstalledApp("com.other"));
        int sdk = Build.VERSION.SDK_INT;
        // Forces the SDK 23 branch; the finally block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertFalse(AppUtils.isInstalledApp("com.none"));
            assertTrue(AppUtils.isInstalledApp("com.other"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // isAppInstalled with one argument is false for com.other, installed without a launcher
        // activity, and true for this app.
        assertFalse(AppUtils.isAppInstalled("com.other"));
        assertTrue(AppUtils.isAppInstalled(PKG));
        assertTrue(AppUtils.isAppInstalled(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        assertTrue(AppUtils.isAppForeground());
        assertTrue(AppUtils.isAppForeground(PKG));
        assertFalse(AppUtils.isAppForeground("com.other"));
        // With no running processes, both foreground checks turn false.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        assertFalse(AppUtils.isAppForeground());
        assertFalse(AppUtils.isAppForeground(PKG));
    }

    @Test
    public void deleteOldApkDeletesOnlyAnOlderArchive() throws Exception {
        Path apk = new File(app.getFilesDir(), "old.apk").toPath();
        // A copy of the app's own APK has the same version and is kept; once the installed version
        // code is 2, it counts as older and is deleted.
        Files.copy(Paths.get(AppUtils.getAppPath()), apk, StandardCopyOption.REPLACE_EXISTING);
        assertFalse(AppUtils.deleteOldApk(app, apk.toString()));
        assertTrue(Files.exists(apk));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).setLongVersionCode(2);
        assertTrue(AppUtils.deleteOldApk(app, apk.toString()));
        assertFalse(Files.exists(apk));
    }
}
