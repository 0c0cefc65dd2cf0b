/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: reward video request.
 */
package com.vivo.mobilead.video;

public class VideoAdParams {
    final String posId;

    private VideoAdParams(String posId) { this.posId = posId; }

    public static class Builder {
        private final String posId;

        public Builder(String posId) { this.posId = posId; }

        public VideoAdParams build() { return new VideoAdParams(posId); }
    }
}
