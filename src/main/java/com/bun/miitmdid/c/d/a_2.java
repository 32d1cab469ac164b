/*
 * Implements InnerIdSupplier with every method except the constructor declared native, so listener
 * registration, the support checks, the four ID getters and shutDown all run in native code. The
 * Java side only keeps the Context and the field defaults of empty strings and false.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a_2 implements InnerIdSupplier {
    private String b = "";
    private Context a;
    private SupplierListener f;
    private boolean e = false;
    private String c = "";
    private String d = "";

    private native void b();

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native boolean a();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();

    public a_2(Context appContext) {
        this.a = appContext;
    }
}
