/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the banner ad's request.
 */
package com.vivo.mobilead.banner;

public class BannerAdParams {
    private final String posId;
    /**
     * Recorded only: the plain banner here does not change, so it is not refreshed.
     */
    private int refreshIntervalSeconds;

    private BannerAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final BannerAdParams params;

        public Builder(String posId) {
            params = new BannerAdParams(posId);
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            params.refreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return params;
        }
    }
}
