/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the native ad
 * loader. loadAd: an empty slot id -> onNoAD(402); otherwise onADLoaded with one NativeResponse
 * made from the slot id. Callbacks are posted to the main looper.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.standin.StandInUi;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StandInUi.isEmpty(params.posId)) {
                listener.onNoAD(new AdError(StandInUi.EMPTY_ID_CODE, StandInUi.EMPTY_ID_MSG));
            } else {
                List<NativeResponse> responses = new ArrayList<NativeResponse>();
                responses.add(new NativeResponse(params.posId, listener));
                listener.onADLoaded(responses);
            }
        });
    }
}
