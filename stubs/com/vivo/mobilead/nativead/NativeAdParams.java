/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the native ad's request.
 */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String posId;

    private NativeAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final NativeAdParams params;

        public Builder(String posId) {
            params = new NativeAdParams(posId);
        }

        public NativeAdParams build() {
            return params;
        }
    }
}
