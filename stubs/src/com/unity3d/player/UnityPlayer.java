// Stand-in for the Unity engine's UnityPlayer view: it runs no game, it records what reaches it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view the game would draw in. Lifecycle calls and input events are recorded, not run.
 */
public class UnityPlayer extends FrameLayout {

    /** Every message sent to the game, as "gameObject.method: message", oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /** Name of the last lifecycle call, e.g. "resume" or "windowFocusChanged(true)". */
    public String lastLifecycle;
    /** Number of key and motion events injected. */
    public int injectedEvents;

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Records the message and prints it as the game would receive it. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String entry = gameObject + "." + method + ": " + message;
        messages.add(entry);
        System.out.println("UnitySendMessage " + entry);
    }

    /** Counts the event; the game takes every event. */
    public boolean injectEvent(KeyEvent event) {
        injectedEvents++;
        return true;
    }

    /** Counts the event; the game takes every event. */
    public boolean injectEvent(MotionEvent event) {
        injectedEvents++;
        return true;
    }

    public void windowFocusChanged(boolean hasFocus) {
        lifecycle("windowFocusChanged(" + hasFocus + ")");
    }

    public void start() {
        lifecycle("start");
    }

    public void stop() {
        lifecycle("stop");
    }

    public void pause() {
        lifecycle("pause");
    }

    public void resume() {
        lifecycle("resume");
    }

    public void destroy() {
        lifecycle("destroy");
    }

    public void lowMemory() {
        lifecycle("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        lifecycle("configurationChanged");
    }

    private void lifecycle(String name) {
        lastLifecycle = name;
        System.out.println("UnityPlayer " + name);
    }
}
