/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: reward video
 * callbacks. This stand-in reports onAdLoad, onAdFailed, onVideoStart, onVideoCompletion,
 * onVideoClose and onVideoCloseAfterComplete; the others are never reported by it.
 */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String errorMessage);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int playTime);

    void onVideoCloseAfterComplete();

    void onVideoError(String errorMessage);

    void onFrequency();

    void onNetError(String errorMessage);

    void onRequestLimit();
}
