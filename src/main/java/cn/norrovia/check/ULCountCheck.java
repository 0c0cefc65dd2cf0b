/*
 * Loads eight per-ad-type limits (click and show counts for interstitial, video, banner, embedded
 * and fullscreen) from configuration when constructed, and stores them in ULCountTool. checkResult
 * treats its data as one of those counter keys and reports whether today's count has reached the
 * limit. A true result therefore means the limit has been hit, not that the ad may run.
 */
package cn.norrovia.check;

import cn.norrovia.base.ULCop;
import cn.norrovia.utils.ULTool;

public class ULCountCheck implements ULICheck {
    private final static String TAG = "ULCountCheck";
    private static ULCountCheck instance = null;

    public static ULCountCheck getInstance() {
        if (instance == null)
            instance = new ULCountCheck();
        return instance;
    }

    /**
     * The constructor is public, so any new instance rewrites all eight limits, not only the one
     * made by getInstance.
     */
    public ULCountCheck() {
        setAdvMaxNumber();
    }

    /**
     * 设置广告上限
     */
    private void setAdvMaxNumber() {
        Integer interstitialClickNum;
        // A missing value defaults to "0". Text that is not an integer also becomes 0, which
        // ULCountTool treats as no limit. Each block below repeats this for one key.
        String interstitialClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_INTERSTITIAL_CLICK_NUM, "0");
        try {
            interstitialClickNum = Integer.valueOf(interstitialClickNumStr);
        } catch (NumberFormatException e) {
            interstitialClickNum = 0;
        }
        // setMax also persists the limit, so it survives a restart until the next construction
        // overwrites it.
        ULCountTool.getInstance().setMax(ULCop.ADV_INTERSTITIAL_CLICK_NUM, interstitialClickNum);

        Integer interstitialShowNum;
        String interstitialShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_INTERSTITIAL_SHOW_NUM, "0");
        try {
            interstitialShowNum = Integer.valueOf(interstitialShowNumStr);
        } catch (NumberFormatException e) {
            interstitialShowNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_INTERSTITIAL_SHOW_NUM, interstitialShowNum);

        Integer videoClickNum;
        String videoClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_VIDEO_CLICK_NUM, "0");
        try {
            videoClickNum = Integer.valueOf(videoClickNumStr);
        } catch (NumberFormatException e) {
            videoClickNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_VIDEO_CLICK_NUM, videoClickNum);


        Integer videoShowNum;
        String videoShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_VIDEO_SHOW_NUM, "0");
        try {
            videoShowNum = Integer.valueOf(videoShowNumStr);
        } catch (NumberFormatException e) {
            videoShowNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_VIDEO_SHOW_NUM, videoShowNum);

        Integer bannerClickNum;
        String bannerClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_BANNER_CLICK_NUM, "0");
        try {
            bannerClickNum = Integer.valueOf(bannerClickNumStr);
        } catch (NumberFormatException e) {
            bannerClickNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_BANNER_CLICK_NUM, bannerClickNum);

        Integer bannerShowNum;
        String bannerShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_BANNER_SHOW_NUM, "0");
        try {
            bannerShowNum = Integer.valueOf(bannerShowNumStr);
        } catch (NumberFormatException e) {
            bannerShowNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_BANNER_SHOW_NUM, bannerShowNum);

        Integer embeddedClickNum;
        String embeddedClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_EMBEDDED_CLICK_NUM, "0");
        try {
            embeddedClickNum = Integer.valueOf(embeddedClickNumStr);
        } catch (NumberFormatException e) {
            embeddedClickNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_EMBEDDED_CLICK_NUM, embeddedClickNum);

        Integer embeddedShowNum;
        String embeddedShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_EMBEDDED_SHOW_NUM, "0");
        try {
            embeddedShowNum = Integer.valueOf(embeddedShowNumStr);
        } catch (NumberFormatException e) {
            embeddedShowNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_EMBEDDED_SHOW_NUM, embeddedShowNum);

        Integer fullscreenClickNum;
        String fullscreenClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_FULLSCREEN_CLICK_NUM, "0");
        try {
            fullscreenClickNum = Integer.valueOf(fullscreenClickNumStr);
        } catch (NumberFormatException e) {
            fullscreenClickNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_FULLSCREEN_CLICK_NUM, fullscreenClickNum);

        Integer fullscreenShowNum;
        String fullscreenShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_FULLSCREEN_SHOW_NUM, "0");
        try {
            fullscreenShowNum = Integer.valueOf(fullscreenShowNumStr);
        } catch (NumberFormatException e) {
            fullscreenShowNum = 0;
        }
        ULCountTool.getInstance().setMax(ULCop.ADV_FULLSCREEN_SHOW_NUM, fullscreenShowNum);
    }

    @Override
    public boolean checkResult(Object data) {
        // Data must be a String counter key, or the cast throws. A limit of 0 or less always
        // yields false.
        return ULCountTool.getInstance().checkOverload((String) data);
    }
}
