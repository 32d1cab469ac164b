/*
 * Stand-in for vivo's union SDK (sign-in and billing services, not part of this project): the real-name query's callback.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
