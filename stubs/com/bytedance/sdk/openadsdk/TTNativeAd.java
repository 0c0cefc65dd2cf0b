/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: a loaded native ad, its texts made from the code id and its image urls plain strings
 * (nothing is fetched). registerViewForInteraction makes a tap on the click view report
 * onAdClicked.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private final String codeId;

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
    }

    public String getTitle() {
        return "Toutiao ad " + codeId;
    }

    public String getDescription() {
        return "Stand-in native ad of " + codeId;
    }

    public String getButtonText() {
        return "Open";
    }

    public TTImage getIcon() {
        return new TTImage("standin://toutiao/" + codeId + "/icon.png");
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("standin://toutiao/" + codeId + "/image.png"));
    }

    public void registerViewForInteraction(View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(v -> VExpandAdHelper.post(() -> listener.onAdClicked(v, this)));
    }
}
