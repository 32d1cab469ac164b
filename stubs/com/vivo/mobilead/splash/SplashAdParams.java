/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the splash ad's request.
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    private final String posId;
    private int fetchTimeout;
    private String appTitle;
    private String appDesc;
    private int splashOrientation;

    private SplashAdParams(String posId) {
        this.posId = posId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public static class Builder {
        private final SplashAdParams params;

        public Builder(String posId) {
            params = new SplashAdParams(posId);
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            params.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            params.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            params.appDesc = appDesc;
            return this;
        }

        /**
         * 1 portrait, 2 landscape.
         */
        public Builder setSplashOrientation(int splashOrientation) {
            params.splashOrientation = splashOrientation;
            return this;
        }

        public SplashAdParams build() {
            return params;
        }
    }
}
