/*
 * Stand-in for the MIIT device identifier SDK's callback, a device service not part of this project.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
