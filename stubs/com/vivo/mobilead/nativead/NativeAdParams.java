/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: native ad request.
 */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    final String posId;

    private NativeAdParams(String posId) { this.posId = posId; }

    public static class Builder {
        private final String posId;

        public Builder(String posId) { this.posId = posId; }

        public NativeAdParams build() { return new NativeAdParams(posId); }
    }
}
