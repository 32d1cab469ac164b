/*
 * Thin pass-throughs to android.util.Log; the one-argument e logs under the fixed tag DLog.
 */
package com.velreren.utils;

import android.util.Log;

public class DLog {
    private static final String TAG = "DLog";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
