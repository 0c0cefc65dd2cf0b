/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: the manager that reports a version and makes load helpers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    /**
     * Fixed text in this stub, unlike the real SDK version string.
     */
    public String getSDKVersion() {
        return "stand-in";
    }

    public VExpandAdHelper createAdNative(Context context) {
        return new VExpandAdHelper(context);
    }
}
