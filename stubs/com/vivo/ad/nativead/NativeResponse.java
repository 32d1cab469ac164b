/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): one loaded native ad. The plain ad here is of the app type, with a title and a description and no images; its registered views report clicks.
 */
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

public class NativeResponse {
    /**
     * 1 is a website ad; the others are app ads.
     */
    private static final int AD_TYPE_APP = 2;
    private final String title;
    private final String desc;
    private final NativeAdListener listener;

    public NativeResponse(String title, String desc, NativeAdListener listener) {
        this.title = title;
        this.desc = desc;
        this.listener = listener;
    }

    public int getAdType() {
        return AD_TYPE_APP;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * No image is fetched here, so there is no icon address.
     */
    public String getIconUrl() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getAdMarkText() {
        return null;
    }

    public String getAdTag() {
        return null;
    }

    /**
     * Clicks on the container and on the action view are the ad's clicks.
     */
    public void registerView(VivoNativeAdContainer container, View logoView, View actionView) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(NativeResponse.this);
            }
        };
        container.setOnClickListener(onClick);
        if (actionView != null) {
            actionView.setOnClickListener(onClick);
        }
    }
}
