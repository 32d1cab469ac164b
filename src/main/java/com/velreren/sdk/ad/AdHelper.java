/*
 * A process-wide singleton that only stores container references: activities call the setters, and
 * ad modules read the banner and native containers through the getters.
 */
package com.velreren.sdk.ad;

import android.widget.RelativeLayout;

/**
 * Holds the screen's ad containers, which the activities hand in and the ad modules fill.
 */
public class AdHelper {
    private static AdHelper sInstance;
    private RelativeLayout mBannerContainer;
    private RelativeLayout mSplashContainer;
    private RelativeLayout mNativeContainer;
    private RelativeLayout mNativeBannerContainer;
    private RelativeLayout mNativeTemplateContainer;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance; the
     * setters themselves are not synchronized.
     */
    public static synchronized AdHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AdHelper();
        }
        return sInstance;
    }

    public void setBannerContainer(RelativeLayout container) {
        mBannerContainer = container;
    }

    /**
     * Null until an activity has set a container, so readers have to handle null.
     */
    public RelativeLayout getBannerContainer() {
        return mBannerContainer;
    }

    public void setSplashContainer(RelativeLayout container) {
        mSplashContainer = container;
    }

    public void setNativeContainer(RelativeLayout container) {
        mNativeContainer = container;
    }

    public RelativeLayout getNativeContainer() {
        return mNativeContainer;
    }

    public void setNativeBannerContainer(RelativeLayout container) {
        mNativeBannerContainer = container;
    }

    public void setNativeTemplateContainer(RelativeLayout container) {
        mNativeTemplateContainer = container;
    }
}
