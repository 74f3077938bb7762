/*
 * Robolectric tests of small helpers: FileUtils.getFileName, Utils.parseIntOrDefault and
 * ToastUtils, including a toast shown from a background thread.
 */
package com.telleria.library_core.utils;

import android.os.Looper;
import android.widget.Toast;

import com.telleria.library_core.LibraryCoreAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void getFileNameTakesTheLastPathSegment() {
        // The query and fragment are dropped; a trailing slash, no path or null gives "".
        assertEquals("a.apk", FileUtils.getFileName("http://h.com/dl/a.apk?v=1#top"));
        assertEquals("", FileUtils.getFileName("http://h.com/dir/"));
        assertEquals("", FileUtils.getFileName("http://h.com"));
        assertEquals("b.apk", FileUtils.getFileName("/sdcard/x/b.apk"));
        assertEquals("", FileUtils.getFileName(null));
    }

    @Test
    public void parseIntOrDefaultFallsBack() {
        // Surrounding spaces are trimmed; anything unparsable, or null, falls back to the default.
        assertEquals(12, Utils.parseIntOrDefault(" 12 ", 7));
        assertEquals(7, Utils.parseIntOrDefault("1x", 7));
        assertEquals(7, Utils.parseIntOrDefault(null, 7));
    }

    @Test
    public void toastFromAnotherThreadShowsOnTheMainThread() throws Exception {
        // LibraryCoreAPI is initialised with the application before ToastUtils is used.
        LibraryCoreAPI.get(RuntimeEnvironment.getApplication());
        Thread t = new Thread(() -> ToastUtils.MakeText("later", 1000).Show());
        t.start();
        t.join(5000);
        // The toast made off the main thread is posted, so nothing shows until the main looper is
        // idled.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", ShadowToast.getTextOfLatestToast());
        // 1000 ms maps to LENGTH_SHORT, while 3000 ms below maps to LENGTH_LONG.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtils.MakeText("now", 3000).Show();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
