/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: a loaded native ad, its texts made from the code id and its icon and image the
 * placeholder picture shipped in the assets (nothing is fetched; a test may ask for no image).
 * registerViewForInteraction makes a tap on the click view report onAdClicked.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private static boolean sWithoutImages;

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
        return new TTImage("file:///android_asset/ul_standin_ad_image.png");
    }

    public List<TTImage> getImageList() {
        if (sWithoutImages) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new TTImage("file:///android_asset/ul_standin_ad_image.png"));
    }

    public void registerViewForInteraction(View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(v -> VExpandAdHelper.post(() -> listener.onAdClicked(v, this)));
    }

    // ---- test-only switch: nothing in src/main calls it ----

    /** Test only: native ads come with their icon and no large images, as some real ads do. */
    public static void setWithoutImages(boolean withoutImages) {
        sWithoutImages = withoutImages;
    }
}
