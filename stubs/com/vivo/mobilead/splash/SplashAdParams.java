/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: splash request.
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String posId;
    final int fetchTimeout;
    final String appTitle;
    final String appDesc;
    final int splashOrientation;

    private SplashAdParams(Builder b) {
        posId = b.posId;
        fetchTimeout = b.fetchTimeout;
        appTitle = b.appTitle;
        appDesc = b.appDesc;
        splashOrientation = b.splashOrientation;
    }

    public static class Builder {
        private final String posId;
        private int fetchTimeout;
        private String appTitle;
        private String appDesc;
        private int splashOrientation = 1;

        public Builder(String posId) { this.posId = posId; }

        public Builder setFetchTimeout(int fetchTimeout) { this.fetchTimeout = fetchTimeout; return this; }

        public Builder setAppTitle(String appTitle) { this.appTitle = appTitle; return this; }

        public Builder setAppDesc(String appDesc) { this.appDesc = appDesc; return this; }

        /** 1 portrait, 2 landscape. */
        public Builder setSplashOrientation(int splashOrientation) { this.splashOrientation = splashOrientation; return this; }

        public SplashAdParams build() { return new SplashAdParams(this); }
    }
}
