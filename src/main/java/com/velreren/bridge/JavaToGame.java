/*
 * Holds one IJavaToGame in a static field and forwards JSON messages to it as strings.
 * setJavaToGame must be called first; until then messages are only logged as errors.
 */
package com.velreren.bridge;

import android.util.Log;

import org.json.JSONObject;

public class JavaToGame {

    private static IJavaToGame sJavaToGame;

    public static void setJavaToGame(IJavaToGame javaToGame) {
        sJavaToGame = javaToGame;
    }

    public static void sendToGame(JSONObject argsJson) {
        Log.i("JavaToGame", argsJson.toString());
        if (sJavaToGame != null) {
            sJavaToGame.sendToGame(argsJson.toString());
        } else {
            Log.e("JavaToGame", "please call JavaToGame.setJavaToGame() first");
        }
    }
}
