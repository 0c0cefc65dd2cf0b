/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: interstitial request.
 */
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {
    final String posId;

    private InterstitialAdParams(String posId) { this.posId = posId; }

    public static class Builder {
        private final String posId;

        public Builder(String posId) { this.posId = posId; }

        public InterstitialAdParams build() { return new InterstitialAdParams(posId); }
    }
}
