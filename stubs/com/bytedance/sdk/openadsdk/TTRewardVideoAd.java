/**
 * Stand-in for the Toutiao VExpand ad SDK (not the real SDK), written for this project from its
 * calls: a loaded reward video. showRewardVideoAd puts a plain panel on the activity whose
 * TextViews act as the user: tags "toutiao.video.bar" (onAdVideoBarClick), "toutiao.video.skip"
 * (onSkippedVideo), "toutiao.video.complete" (onVideoComplete, onRewardVerify), "toutiao.video.close"
 * (panel removed, onAdClose) and "toutiao.video.error" (panel removed, onVideoError).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private View panel;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 4: a download ad. */
    public int getInteractionType() {
        return 4;
    }

    /** Accepted and never called: the stand-in simulates no downloads. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void showRewardVideoAd(Activity activity) {
        panel = VExpandAdHelper.panel(activity, v -> onTap((String) v.getTag()),
                "toutiao.video.bar", "Download",
                "toutiao.video.skip", "Skip",
                "toutiao.video.complete", "Watch to end",
                "toutiao.video.close", "Close",
                "toutiao.video.error", "Play error");
        activity.addContentView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final RewardAdInteractionListener l = listener;
        VExpandAdHelper.post(l::onAdShow);
    }

    private void onTap(String tag) {
        final RewardAdInteractionListener l = listener;
        switch (tag) {
            case "toutiao.video.bar":
                VExpandAdHelper.post(l::onAdVideoBarClick);
                break;
            case "toutiao.video.skip":
                VExpandAdHelper.post(l::onSkippedVideo);
                break;
            case "toutiao.video.complete":
                VExpandAdHelper.post(() -> {
                    l.onVideoComplete();
                    // Always true, 1 and "reward" here; the real SDK reports the reward it
                    // verified.
                    l.onRewardVerify(true, 1, "reward");
                });
                break;
            case "toutiao.video.close":
                VExpandAdHelper.remove(panel);
                VExpandAdHelper.post(l::onAdClose);
                break;
            default: // toutiao.video.error: the video cannot play on
                VExpandAdHelper.remove(panel);
                VExpandAdHelper.post(l::onVideoError);
                break;
        }
    }
}
