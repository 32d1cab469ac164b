/*
 * Stand-in for the MIIT device identifier SDK's identifier holder, a device service not part of
 * this project.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
