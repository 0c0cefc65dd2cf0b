/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: splash callbacks.
 */
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();
}
