package com.velreren.sdk.ad;

/**
 * Callbacks of one ad, addressed by its type, id and position.
 */
public interface AdListener {
    void onError(int adType, String sdkName, int postId, int code, String msg);

    void onShowed(int adType, String sdkName, int postId);

    void onClicked(int adType, String sdkName, int postId);

    void onClosed(int adType, String sdkName, int postId);

    void onAward(int adType, String sdkName, int postId);

    void onSkip(int adType, String sdkName, int postId);

    void onOpenWeixin(int adType, String sdkName, int postId);

    void onSubmitTable(int adType, String sdkName, int postId);
}
