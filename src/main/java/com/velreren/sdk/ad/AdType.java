package com.velreren.sdk.ad;

/**
 * The ordinal is the game's "adType".
 */
public enum AdType {
    /**
     * The ordinal is the wire value, so adding or reordering constants changes what every number
     * means.
     */
    Banner,
    Native,
    Interstitial,
    RewardVideo,
    Splash
}
