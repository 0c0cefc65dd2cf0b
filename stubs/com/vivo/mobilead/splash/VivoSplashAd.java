/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the splash ad.
 * loadAd: an empty slot id -> onNoAD(402); otherwise a row with the app title and description is
 * put on the activity and onADPresent is reported; then onADDismissed when the user taps
 * "vivo.splash.skip" or after 3 s. "vivo.splash.click" reports onADClicked. close() removes the
 * row and ends the ad without a callback. All callbacks are posted to the main looper.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.standin.StandInUi;

public class VivoSplashAd {
    static final long COUNTDOWN_MS = 3000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private View view;
    private boolean ended;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        main.post(() -> {
            if (ended) {
                return;
            }
            if (StandInUi.isEmpty(params.posId)) {
                listener.onNoAD(new AdError(StandInUi.EMPTY_ID_CODE, StandInUi.EMPTY_ID_MSG));
                return;
            }
            if (activity != null) {
                LinearLayout row = StandInUi.panel(activity, params.appTitle + " " + params.appDesc);
                StandInUi.control(row, "vivo.splash.click", "详情", v -> main.post(() -> {
                    if (!ended) {
                        listener.onADClicked();
                    }
                }));
                StandInUi.control(row, "vivo.splash.skip", "跳过", v -> main.post(this::dismiss));
                StandInUi.show(activity, row);
                view = row;
            }
            listener.onADPresent();
            main.postDelayed(this::dismiss, COUNTDOWN_MS);
        });
    }

    private void dismiss() {
        if (ended) {
            return;
        }
        ended = true;
        StandInUi.remove(view);
        listener.onADDismissed();
    }

    public void close() {
        ended = true;
        StandInUi.remove(view);
    }
}
