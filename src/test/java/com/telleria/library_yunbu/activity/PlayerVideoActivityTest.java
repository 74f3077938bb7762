/*
 * Robolectric tests of video ads started from the game: StartPlayerByUrl launches
 * PlayerVideoActivity with a serialized PlayerDataInfo, and the player sends completion or error
 * to Unity and then finishes. The tests also check that tapping a player whose link type is 2
 * downloads the link, while type 1 shows no toast. URL is only handed to the VideoView shadow and
 * compared; playback never fetches it.
 */
package com.telleria.library_yunbu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.telleria.library_yunbu.U3DActivity;
import com.telleria.library_yunbu.data.PlayerDataInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideoActivityTest {

    private static final String URL = "http://127.0.0.1:1/v.mp4";
    private U3DActivity game;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(U3DActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the call is accepted, runs the work it posted, and returns the intent it
     * started. Every argument except the link type and link is fixed.
     */
    private Intent start(int linkType, String link) {
        assertTrue(game.StartPlayerByUrl(3, "ad1", URL, linkType, link,
                "pkg", "main", "icon", "title", "p", "md5"));
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Builds a player from the intent and returns the layout in its content frame; the VideoView
     * is that layout's first child.
     */
    private static ViewGroup root(Intent intent) {
        Activity player = Robolectric.buildActivity(PlayerVideoActivity.class, intent).setup().get();
        return (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startPlayerOpensWithTheDataOnce() {
        Intent intent = start(2, "http://x/a.apk");
        assertEquals(PlayerVideoActivity.class.getName(), intent.getComponent().getClassName());
        PlayerDataInfo d = (PlayerDataInfo) intent.getSerializableExtra(U3DActivity.EXTRA_PLAY_ID);
        // All eleven fields are joined in argument order, so each argument is shown to land in its
        // own field.
        assertEquals("3ad1" + URL + "2http://x/a.apkpkgmainicontitlepmd5", d.getAdSource() + d.getAdID()
                + d.getAdURL() + d.getAdLinkType() + d.getAdLinkURL() + d.getPackageName() + d.getMainPath()
                + d.getAppIcon() + d.getAppTitle() + d.getAdParams() + d.getMd5sum());
        // The same activity refuses a second start.
        assertFalse(game.StartPlayerByUrl(3, "ad1", URL, 2, "", "", "", "", "", "", ""));

        // A fresh activity is refused with an empty URL, and also with URL when the other fields
        // are empty.
        U3DActivity other = Robolectric.buildActivity(U3DActivity.class).setup().get();
        assertFalse(other.StartPlayerByUrl(3, "ad1", "", 2, "", "", "", "", "", "", ""));
        assertFalse(other.StartPlayerByUrl(3, "ad1", URL, 2, "", "", "", "", "", "", ""));
        // After idling, neither activity has started a player.
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void completionAndErrorReachUnity() {
        Intent intent = start(1, "");
        VideoView video = (VideoView) root(intent).getChildAt(0);
        assertEquals(URL, shadowOf(video).getVideoURIString());
        // Completion sends code 51 with the ad source 3 as its text and finishes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("Callback_Object.ListenerCallBack: code=51&msg=3", UnityPlayer.messages.get(0));
        assertTrue(((Activity) video.getContext()).isFinishing());

        // A second player is built from the same intent, because the first one is already
        // finishing.
        video = (VideoView) root(intent).getChildAt(0);
        // The error listener returns true, sends code 50 with "error", and finishes.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, -1004));
        assertEquals("Callback_Object.ListenerCallBack: code=50&msg=error", UnityPlayer.messages.get(1));
        assertTrue(((Activity) video.getContext()).isFinishing());
    }

    @Test
    public void tapOnDownloadAdFetchesItsLink() throws Exception {
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        // Port 0 lets the system choose a free port. The server records each request path and
        // answers 404 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/dl/game.apk";
            // A tap with link type 1 shows no toast.
            root(start(1, link)).performClick();
            assertNull(ShadowToast.getTextOfLatestToast());
            // A new game activity is needed because the old one refuses a second StartPlayerByUrl.
            game = Robolectric.buildActivity(U3DActivity.class).setup().get();
            // With link type 2 a tap toasts "downloading" and requests the link; poll waits up to
            // five seconds and returns null if no request arrives.
            root(start(2, link)).performClick();
            assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
            assertEquals("/dl/game.apk", hits.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
