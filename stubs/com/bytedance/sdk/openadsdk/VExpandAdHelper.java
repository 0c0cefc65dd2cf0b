/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: the loads. An empty or null code id gets onError(40006, "empty code id"); any other id
 * gets one ad made from the request. Every callback is posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class VExpandAdHelper {
    private static final int EMPTY_CODE_ID = 40006;
    private static final String EMPTY_CODE_ID_MSG = "empty code id";

    private final Context context;

    VExpandAdHelper(Context context) {
        this.context = context;
    }

    public interface VrAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface VneAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    /** Reward video: onRewardVideoAdLoad, then onRewardVideoCached. */
    public void loadVrVideoAd(final AdSlot slot, final VrAdListener listener) {
        if (isEmpty(slot)) {
            post(() -> listener.onError(EMPTY_CODE_ID, EMPTY_CODE_ID_MSG));
            return;
        }
        // Both callbacks are posted at once here, with no network load or caching delay as in the
        // real SDK.
        post(() -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
        post(listener::onRewardVideoCached);
    }

    /** Express interstitial: a list of one ad, to be rendered and shown. */
    public void loadViExpressAd(final AdSlot slot, final VneAdListener listener) {
        if (isEmpty(slot)) {
            post(() -> listener.onError(EMPTY_CODE_ID, EMPTY_CODE_ID_MSG));
            return;
        }
        post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    /** Native (self-drawn): a list of one ad. */
    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        if (isEmpty(slot)) {
            post(() -> listener.onError(EMPTY_CODE_ID, EMPTY_CODE_ID_MSG));
            return;
        }
        post(() -> listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(slot.codeId))));
    }

    private static boolean isEmpty(AdSlot slot) {
        return slot == null || slot.codeId == null || slot.codeId.isEmpty();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The plain view a user taps: one TextView per (tag, text) pair, each calling onTap.
     */
    static LinearLayout panel(Context context, View.OnClickListener onTap, String... tagsAndTexts) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < tagsAndTexts.length; i += 2) {
            TextView control = new TextView(context);
            control.setTag(tagsAndTexts[i]);
            control.setText(tagsAndTexts[i + 1]);
            control.setOnClickListener(onTap);
            panel.addView(control);
        }
        return panel;
    }

    static void remove(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
