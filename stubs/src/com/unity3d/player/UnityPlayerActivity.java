// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity with its command-line hook.
package com.unity3d.player;

import android.app.Activity;

/**
 * Base activity of the game. The subclass creates and drives the UnityPlayer itself.
 */
public class UnityPlayerActivity extends Activity {

    /** Hook for changing the Unity command line; returns it unchanged. */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
