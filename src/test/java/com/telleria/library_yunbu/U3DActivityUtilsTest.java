/*
 * Robolectric tests for U3DActivity's helper methods that the game calls. They cover security
 * checks that toast a numbered start-up error, device and app info, a first-run marker, the
 * clipboard, saved logins, and opening another app by web URL, app URL or launcher. Each test
 * builds a fresh activity, runs the work it posted and resets the toasts, so toast counts start at
 * zero.
 */
package com.telleria.library_yunbu;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.telleria.library_core.utils.AppUtilsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class U3DActivityUtilsTest {

    private U3DActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(U3DActivity.class).setup().get();
        // Work posted during start-up is run and its toasts are dropped before any check is made.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
    }

    /**
     * Launches are read from the application's shadow, where StartActivity's intents are recorded.
     */
    private Intent next() {
        return shadowOf(a.getApplication()).getNextStartedActivity();
    }

    private static void toasted(String number) {
        assertEquals("APP 启动异常！ " + number, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void securityChecksReturnTheirFindingAndToastItsNumber() {
        // Process.myPid() is made to match the running JVM, so the checks look at this process.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // With the default environment none of these checks reports a finding, and none of them
        // shows a toast.
        assertFalse(a.CheckIsBeingTracedByJava());
        assertFalse(a.CheckIsRunningInEmulator());
        assertFalse(a.CheckIsRunningInVirtualApk());
        assertFalse(a.CheckIsXposedExist());
        assertFalse(a.CheckXposedExistAndDisableIt());
        assertEquals(0, ShadowToast.shownToastCount());
        // Robolectric's sensor manager starts with no light sensor, so this check reports one and
        // toasts 1007.
        assertTrue(a.CheckLightSensorManager());
        toasted("1007");
        // Setting ro.kernel.qemu to 1 is enough to flip the emulator check; setting ro.secure to 0
        // flips the root check. Each finding shows its own toast.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(a.CheckIsRunningInEmulator());
        toasted("1002");
        ShadowSystemProperties.override("ro.secure", "0");
        assertTrue(a.CheckIsRoot());
        toasted("1001");
        // Three toasts, one for each check that returned true.
        assertEquals(3, ShadowToast.shownToastCount());
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // Once a light sensor is registered, the light sensor check no longer reports.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(a.CheckLightSensorManager());
    }

    @Test
    public void deviceAndAppInfoAndFirstRunCheck() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("A1");
        ShadowBuild.setVersionRelease("14");
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("Acme", a.GetDeviceBrand());
        assertEquals("A1", a.GetSystemModel());
        assertEquals("14", a.GetSystemVersion());
        assertEquals("a1b2c3", a.GetDeviceID());
        assertEquals("com.telleria.library_yunbu", a.GetPackageName());
        assertEquals("1.0", a.GetSysVersionName());
        assertEquals(1, a.GetSysVersionCode());
        // The first call returns an empty string. In the next line the expected hash is computed
        // from AppUtilsTest.sign(a) before GetAppSHA1 runs, because Java evaluates arguments left
        // to right.
        assertEquals("", a.GetAppSHA1());
        assertEquals(AppUtilsTest.hash("SHA-1", AppUtilsTest.sign(a)), a.GetAppSHA1());
        String dir = new File(a.getFilesDir(), "first/run").getPath();
        // A false call on a missing folder returns false and creates nothing.
        assertFalse(a.CheckFirstRunApk(false, dir));
        assertFalse(new File(dir).exists());
        // The call with true also returns false but leaves a record behind, so the next false call
        // returns true.
        assertFalse(a.CheckFirstRunApk(true, dir));
        assertTrue(a.CheckFirstRunApk(false, dir));
    }

    @Test
    public void clipboardAndSavedLoginGiveBackWhatWasPut() {
        // An empty clipboard gives null, not an empty string.
        assertNull(a.GetTextFromClipboard());
        a.CopyTextToClipboard("邀请码 AB12");
        assertEquals("邀请码 AB12", a.GetTextFromClipboard());
        a.SaveLoginInfo("player1", 1, "secret", "extra-data");
        assertEquals("secret", a.GetLoginPassword("player1"));
        assertEquals(1, a.GetLoginRemember("player1"));
        assertEquals("extra-data", a.GetLoginUser("player1"));
        // An unknown user gives an empty string and 0 rather than null.
        assertEquals("", a.GetLoginPassword("player2"));
        assertEquals(0, a.GetLoginRemember("player2"));
        assertEquals("", a.GetLoginUser("player2"));
    }

    @Test
    public void startActivityOpensWebUrlAppUrlOrLaunchesThePackage() {
        // Both strings use the key={value} format; none has empty app and web URLs.
        String both = "type={1};appurl={other://open};weburl={https://example.com/other}";
        String none = "type={1};appurl={};weburl={}";
        assertFalse(a.CheckActivity("com.other"));
        // While the app is missing, a web URL is opened with ACTION_VIEW.
        a.StartActivity("com.other", "Other", both);
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/other", i.getDataString());
        // Without a web URL nothing starts, and a toast names the app to install.
        a.StartActivity("com.other", "Other", none);
        assertNull(next());
        assertEquals("请先安装Other应用软件再重试！", ShadowToast.getTextOfLatestToast());
        AppUtilsTest.install(a, "com.other", true);
        assertTrue(a.CheckActivity("com.other"));
        // Once the app is installed its app URL wins over the web URL.
        a.StartActivity("com.other", "Other", both);
        assertEquals("other://open", next().getDataString());
        // With no app URL, the installed package is started through its launch component.
        a.StartActivity("com.other", "Other", none);
        assertEquals("com.other.Main", next().getComponent().getClassName());
    }
}
