/*
 * Stand-in for the MIIT device identifier SDK's internal supplier type, a device service not part
 * of this project; its members are the ones com.bun.miitmdid.c.d.a_2 implements natively.
 */
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener supplierListener);

    boolean a();

    String getAAID();

    String getUDID();

    String getVAID();

    boolean isSupported();

    void shutDown();
}
