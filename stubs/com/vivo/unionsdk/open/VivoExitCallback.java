/*
 * Stand-in for vivo's union SDK (sign-in and billing services, not part of this project): the exit dialog's callback.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
