/*
 * Stand-in for the Cocos2d-x engine's script bridge. The game's scripts are not part of this
 * project, so the script it is handed is logged: a run shows what the game would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
