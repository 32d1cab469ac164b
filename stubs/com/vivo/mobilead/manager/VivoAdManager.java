/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the SDK's entry. No service is reached here, so init only records the app id.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

public class VivoAdManager {
    private static VivoAdManager sInstance;

    public static synchronized VivoAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new VivoAdManager();
        }
        return sInstance;
    }

    public void init(Application application, String appId) {
        Log.i("VivoAdManager", "init " + appId);
    }
}
