/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the reward-video ad's request.
 */
package com.vivo.mobilead.video;

public class VideoAdParams {
    private final String posId;

    private VideoAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final VideoAdParams params;

        public Builder(String posId) {
            params = new VideoAdParams(posId);
        }

        public VideoAdParams build() {
            return params;
        }
    }
}
