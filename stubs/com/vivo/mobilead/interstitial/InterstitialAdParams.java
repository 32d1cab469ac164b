/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the interstitial ad's request.
 */
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {
    private final String posId;

    private InterstitialAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final InterstitialAdParams params;

        public Builder(String posId) {
            params = new InterstitialAdParams(posId);
        }

        public InterstitialAdParams build() {
            return params;
        }
    }
}
