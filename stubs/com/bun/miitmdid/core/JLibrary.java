/*
 * Stand-in for the MIIT device identifier SDK's loader, a device service that is not part of this
 * project. There is no native library to load here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
