/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the reward video. A load
 * is ready at once; showing it plays a plain dialog for PLAY_MILLIS, then reports the video
 * completed and closed.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.video.VideoAdListener;

public class VivoVideoAd {
    public static final int PLAY_MILLIS = 5000;
    private final VideoAdParams params;
    private final VideoAdListener listener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad();
            }
        });
    }

    public void showAd(Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("广告")
                .setMessage("激励视频 " + params.getPosId()).setCancelable(false).show();
        listener.onVideoStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                listener.onVideoCompletion();
                listener.onVideoCloseAfterComplete();
            }
        }, PLAY_MILLIS);
    }
}
