/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the SDK entry.
 * The stand-in's ads need nothing from init, so it only logs.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() { return INSTANCE; }

    public void init(Application application, String appId) {
        Log.i("VivoAdManager", "init appId=" + appId);
    }
}
