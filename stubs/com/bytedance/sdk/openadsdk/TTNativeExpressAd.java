/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: a loaded express interstitial. render() reports onRenderSuccess with the requested size,
 * or onRenderFail when the code id starts with "renderfail". showInteractionExpressAd puts its
 * plain view on the activity (onAdShow); the user taps "toutiao.inter.click" (onAdClicked) or
 * "toutiao.inter.dismiss" (view removed, onAdDismiss).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final View expressView;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.expressView = VExpandAdHelper.panel(context, v -> onTap((String) v.getTag()),
                "toutiao.inter.click", "Open ad",
                "toutiao.inter.dismiss", "Close");
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** 4: a download ad. */
    public int getInteractionType() {
        return 4;
    }

    /** Accepted and never called: the stand-in simulates no downloads. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void render() {
        final AdInteractionListener l = listener;
        // The real SDK fails a render on the ad's content, never on the code id as here.
        if (slot.codeId.startsWith("renderfail")) {
            VExpandAdHelper.post(() -> l.onRenderFail(expressView, "render fail", 106));
        } else {
            VExpandAdHelper.post(() -> l.onRenderSuccess(expressView, slot.expressWidth, slot.expressHeight));
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        VExpandAdHelper.remove(expressView);
        activity.addContentView(expressView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final AdInteractionListener l = listener;
        VExpandAdHelper.post(() -> l.onAdShow(expressView, getInteractionType()));
    }

    private void onTap(String tag) {
        final AdInteractionListener l = listener;
        if ("toutiao.inter.click".equals(tag)) {
            VExpandAdHelper.post(() -> l.onAdClicked(expressView, getInteractionType()));
        } else {
            VExpandAdHelper.remove(expressView);
            VExpandAdHelper.post(l::onAdDismiss);
        }
    }
}
