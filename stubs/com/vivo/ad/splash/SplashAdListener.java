/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the splash ad's callbacks.
 */
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();
}
