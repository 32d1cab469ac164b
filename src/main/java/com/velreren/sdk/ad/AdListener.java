/*
 * Implemented by AdBase, which turns each callback into a game event. onError alone carries a
 * result code and message; the others each report one stage of an ad.
 */
package com.velreren.sdk.ad;

/**
 * Callbacks of one ad, addressed by its type, id and position.
 */
public interface AdListener {
    void onError(int adType, String adId, int positionId, int code, String msg);

    void onShowed(int adType, String adId, int positionId);

    void onClicked(int adType, String adId, int positionId);

    void onClosed(int adType, String adId, int positionId);

    void onAward(int adType, String adId, int positionId);

    void onSkip(int adType, String adId, int positionId);

    void onOpenWeixin(int adType, String adId, int positionId);

    void onSubmitTable(int adType, String adId, int positionId);
}
