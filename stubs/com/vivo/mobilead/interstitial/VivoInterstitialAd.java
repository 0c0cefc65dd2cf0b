/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the interstitial.
 * load: an empty slot id -> onAdFailed(402); otherwise onAdReady. showAd after that puts a row
 * with "vivo.inter.click" (onAdClick) and "vivo.inter.close" (row removed, onAdClosed) on the
 * activity and reports onAdShow. All callbacks are posted to the main looper.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.standin.StandInUi;

public class VivoInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final InterstitialAdParams params;
    private final IAdListener listener;
    private boolean ready, shown, closed;
    private View view;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (StandInUi.isEmpty(params.posId)) {
                listener.onAdFailed(new VivoAdError(StandInUi.EMPTY_ID_CODE, StandInUi.EMPTY_ID_MSG));
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    /** Does nothing before onAdReady or when already shown. */
    public void showAd() {
        if (!ready || shown) {
            return;
        }
        shown = true;
        main.post(() -> {
            LinearLayout row = StandInUi.panel(activity, "插屏 " + params.posId);
            StandInUi.control(row, "vivo.inter.click", "详情", v -> main.post(() -> {
                if (!closed) {
                    listener.onAdClick();
                }
            }));
            StandInUi.control(row, "vivo.inter.close", "关闭", v -> main.post(() -> {
                if (!closed) {
                    closed = true;
                    StandInUi.remove(view);
                    listener.onAdClosed();
                }
            }));
            StandInUi.show(activity, row);
            view = row;
            listener.onAdShow();
        });
    }
}
