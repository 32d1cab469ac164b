/*
 * Stand-in for the MIIT device identifier SDK's supplier listener, a device service not part of
 * this project. Nothing here calls it.
 */
package com.bun.supplier;

public interface SupplierListener {
}
