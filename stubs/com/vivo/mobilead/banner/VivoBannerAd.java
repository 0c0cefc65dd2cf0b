/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the banner.
 * Construction starts the load: an empty slot id -> onAdFailed(402) and getAdView() is null;
 * otherwise onAdReady, then onAdShow once the ad view (a row with "vivo.banner.click" and
 * "vivo.banner.close") is placed in a layout. A tap on click reports onAdClick; on close the view
 * is removed and onAdClosed reported. destroy() removes the view and stops all callbacks.
 * All callbacks are posted to the main looper.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.standin.StandInUi;

public class VivoBannerAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IAdListener listener;
    private final LinearLayout view;
    private boolean ready, showReported, closed, destroyed;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        this.listener = listener;
        if (StandInUi.isEmpty(params.posId)) {
            view = null;
            main.post(() -> {
                if (!destroyed) {
                    listener.onAdFailed(new VivoAdError(StandInUi.EMPTY_ID_CODE, StandInUi.EMPTY_ID_MSG));
                }
            });
            return;
        }
        view = StandInUi.panel(activity, "横幅 " + params.posId);
        StandInUi.control(view, "vivo.banner.click", "详情", v -> main.post(() -> {
            if (!closed && !destroyed) {
                listener.onAdClick();
            }
        }));
        StandInUi.control(view, "vivo.banner.close", "关闭", v -> main.post(() -> {
            if (!closed && !destroyed) {
                closed = true;
                StandInUi.remove(view);
                listener.onAdClosed();
            }
        }));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) { main.post(VivoBannerAd.this::reportShow); }

            @Override
            public void onViewDetachedFromWindow(View v) { }
        });
        main.post(() -> {
            if (!destroyed) {
                ready = true;
                listener.onAdReady();
                main.post(this::reportShow);
            }
        });
    }

    private void reportShow() {
        if (ready && !showReported && !closed && !destroyed && view.getParent() != null) {
            showReported = true;
            listener.onAdShow();
        }
    }

    public View getAdView() { return view; }

    public void destroy() {
        destroyed = true;
        StandInUi.remove(view);
    }
}
