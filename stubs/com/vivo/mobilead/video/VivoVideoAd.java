/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the reward video.
 * loadAd: an empty slot id -> onAdFailed("empty position id (402)"); otherwise onAdLoad.
 * showAd(activity) after a load puts a row on the activity and reports onVideoStart. The user
 * then taps "vivo.video.complete" (onVideoCompletion, once) and/or "vivo.video.close": closing
 * after completion reports onVideoCloseAfterComplete, closing earlier onVideoClose(seconds played);
 * the row is removed. "vivo.video.click" is the ad's landing link: it has no callback in
 * VideoAdListener, so it reports nothing. All callbacks are posted to the main looper.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.standin.StandInUi;

public class VivoVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private boolean loaded, shown, completed, closed;
    private long startedAt;
    private View view;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (StandInUi.isEmpty(params.posId)) {
                listener.onAdFailed(StandInUi.EMPTY_ID_MSG + " (" + StandInUi.EMPTY_ID_CODE + ")");
            } else {
                loaded = true;
                listener.onAdLoad();
            }
        });
    }

    /** Does nothing before onAdLoad or when already shown. */
    public void showAd(final Activity activity) {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        main.post(() -> {
            LinearLayout row = StandInUi.panel(activity, "视频 " + params.posId);
            StandInUi.control(row, "vivo.video.click", "详情", v -> { });
            StandInUi.control(row, "vivo.video.complete", "看完", v -> main.post(() -> {
                if (!closed && !completed) {
                    completed = true;
                    listener.onVideoCompletion();
                }
            }));
            StandInUi.control(row, "vivo.video.close", "关闭", v -> main.post(this::close));
            StandInUi.show(activity, row);
            view = row;
            startedAt = SystemClock.uptimeMillis();
            listener.onVideoStart();
        });
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        StandInUi.remove(view);
        if (completed) {
            listener.onVideoCloseAfterComplete();
        } else {
            listener.onVideoClose((int) ((SystemClock.uptimeMillis() - startedAt) / 1000L));
        }
    }
}
