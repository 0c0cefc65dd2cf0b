/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: one loaded native
 * ad, an app ad (type 2) whose texts are made from its slot id. Its icon and image are the
 * placeholder picture shipped in the assets, so nothing is fetched. registerView makes a tap on the
 * click view report the listener's onClick(this), posted to the main looper.
 */
package com.vivo.ad.nativead;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    private final String posId;
    private final NativeAdListener listener;

    public NativeResponse(String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public String getTitle() { return posId + " title"; }

    public String getDesc() { return posId + " desc"; }

    public String getIconUrl() { return "file:///android_asset/ul_standin_ad_image.png"; }

    public List<String> getImgUrl() { return Collections.singletonList("file:///android_asset/ul_standin_ad_image.png"); }

    /** 2: an app ad (icon, title and description). */
    public int getAdType() { return 2; }

    /** 0: the app is not installed. */
    public int getAPPStatus() { return 0; }

    public void registerView(ViewGroup container, View clickView) {
        final Handler main = new Handler(Looper.getMainLooper());
        clickView.setOnClickListener(v -> main.post(() -> listener.onClick(this)));
    }
}
