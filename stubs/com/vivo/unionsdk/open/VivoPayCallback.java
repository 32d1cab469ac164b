/*
 * Stand-in for vivo's union SDK (sign-in and billing services, not part of this project): the payment's callback.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int state, OrderResultInfo orderResultInfo);
}
