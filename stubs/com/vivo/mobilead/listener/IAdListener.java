/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: banner and
 * interstitial callbacks.
 */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

public interface IAdListener {
    void onAdShow();

    void onAdFailed(VivoAdError e);

    void onAdReady();

    void onAdClick();

    void onAdClosed();
}
