/* Stand-in for the Tencent ad SDK's video options. */
package com.qq.e.ads.cfg;

public class VideoOption {

    public enum AutoPlayPolicy {
        WIFI, ALWAYS, NEVER
    }

    private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.WIFI;
    private boolean autoPlayMuted = true;
    private boolean detailPageMuted;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        /**
         * Returns one shared instance, so later setters alter it; the SDK builds a new one.
         */
        public VideoOption build() {
            return option;
        }
    }

    @Override
    public String toString() {
        return autoPlayPolicy + " autoPlayMuted=" + autoPlayMuted + " detailPageMuted=" + detailPageMuted;
    }
}
