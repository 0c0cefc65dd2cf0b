/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: the entry point. The manager exists before init, and init only logs.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class VExpandAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private VExpandAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        Log.i("VExpandAdSdk", "init appId=" + config.appId);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
