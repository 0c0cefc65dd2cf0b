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
     * The limits are read once, when the instance is created. A later config change needs a new
     * instance.
     */
    public ULCountCheck() {
        setAdvMaxNumber();
    }

    /**
     * 设置广告上限
     */
    private void setAdvMaxNumber() {
        Integer interstitialClickNum;
        String interstitialClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_INTERSTITIAL_CLICK_NUM, "0");
        try {
            interstitialClickNum = Integer.valueOf(interstitialClickNumStr);
        } catch (NumberFormatException e) {
            interstitialClickNum = Integer.valueOf("0");
        }
        // This key string must match the one later passed to post and checkOverload.
        ULCountTool.getInstance().setMax("s_sdk_adv_interstitial_click_num", interstitialClickNum);

        Integer interstitialShowNum;
        String interstitialShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_INTERSTITIAL_SHOW_NUM, "0");
        try {
            interstitialShowNum = Integer.valueOf(interstitialShowNumStr);
        } catch (NumberFormatException e) {
            interstitialShowNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_interstitial_show_num", interstitialShowNum);

        Integer videoClickNum;
        String videoClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_VIDEO_CLICK_NUM, "0");
        try {
            videoClickNum = Integer.valueOf(videoClickNumStr);
        } catch (NumberFormatException e) {
            videoClickNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_video_click_num", videoClickNum);


        Integer videoShowNum;
        String videoShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_VIDEO_SHOW_NUM, "0");
        try {
            videoShowNum = Integer.valueOf(videoShowNumStr);
        } catch (NumberFormatException e) {
            videoShowNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_video_show_num", videoShowNum);

        Integer bannerClickNum;
        String bannerClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_BANNER_CLICK_NUM, "0");
        try {
            bannerClickNum = Integer.valueOf(bannerClickNumStr);
        } catch (NumberFormatException e) {
            bannerClickNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_banner_click_num", bannerClickNum);

        Integer bannerShowNum;
        String bannerShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_BANNER_SHOW_NUM, "0");
        try {
            bannerShowNum = Integer.valueOf(bannerShowNumStr);
        } catch (NumberFormatException e) {
            bannerShowNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_banner_show_num", bannerShowNum);

        Integer embeddedClickNum;
        String embeddedClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_EMBEDDED_CLICK_NUM, "0");
        try {
            embeddedClickNum = Integer.valueOf(embeddedClickNumStr);
        } catch (NumberFormatException e) {
            embeddedClickNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_embedded_click_num", embeddedClickNum);

        Integer embeddedShowNum;
        String embeddedShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_EMBEDDED_SHOW_NUM, "0");
        try {
            embeddedShowNum = Integer.valueOf(embeddedShowNumStr);
        } catch (NumberFormatException e) {
            embeddedShowNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_embedded_show_num", embeddedShowNum);

        Integer fullscreenClickNum;
        String fullscreenClickNumStr = ULTool.getCopOrConfigString(ULCop.ADV_FULLSCREEN_CLICK_NUM, "0");
        try {
            fullscreenClickNum = Integer.valueOf(fullscreenClickNumStr);
        } catch (NumberFormatException e) {
            fullscreenClickNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_fullscreen_click_num", fullscreenClickNum);

        Integer fullscreenShowNum;
        String fullscreenShowNumStr = ULTool.getCopOrConfigString(ULCop.ADV_FULLSCREEN_SHOW_NUM, "0");
        try {
            fullscreenShowNum = Integer.valueOf(fullscreenShowNumStr);
        } catch (NumberFormatException e) {
            fullscreenShowNum = Integer.valueOf("0");
        }
        ULCountTool.getInstance().setMax("s_sdk_adv_fullscreen_show_num", fullscreenShowNum);
    }

    @Override
    public boolean checkResult(Object data) {
        return ULCountTool.getInstance().checkOverload((String) data);
    }
}
