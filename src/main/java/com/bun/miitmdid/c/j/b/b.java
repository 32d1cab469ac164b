/*
 * Holds only static state, including a Context, an a_2 instance, a HandlerThread with its Handler,
 * four strings and an Object created at class load. Every method is declared native, so all reads
 * and writes of that state happen in native code.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bun.miitmdid.c.d.a_2;

public class b {
    private static Context a;
    private static boolean b;
    private static b c;
    private static a_2 d;
    private static c e;
    private static c f;
    private static c g;
    private static HandlerThread i;
    private static Handler j;
    private static String k;
    private static String l;
    private static String m;
    private static String n;
    private static Object h = new Object();

    public native String a(String key);

    public native String b(String key);

    private native void b(int type, String value);

    private static native void f();

    public native void a(int type, String value);

    public native String a();

    public native boolean b();

    public static native void e();

    private static native void a(Context context, int type, String value);

    public static native b a(Context context);

    public static native String a(String key, String defaultValue);

    /**
     * Private, leaving the static native a(Context), which returns a b, as the way other classes
     * get an instance.
     */
    private b() {
    }
}
