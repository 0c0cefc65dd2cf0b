/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: banner request.
 * The refresh interval is kept but the stand-in does not refresh.
 */
package com.vivo.mobilead.banner;

public class BannerAdParams {
    final String posId;
    final int refreshIntervalSeconds;

    private BannerAdParams(Builder b) {
        posId = b.posId;
        refreshIntervalSeconds = b.refreshIntervalSeconds;
    }

    public static class Builder {
        private final String posId;
        private int refreshIntervalSeconds;

        public Builder(String posId) { this.posId = posId; }

        public Builder setRefreshIntervalSeconds(int seconds) { this.refreshIntervalSeconds = seconds; return this; }

        public BannerAdParams build() { return new BannerAdParams(this); }
    }
}
