package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * Online parameters: the keys, and assets/ul_cop.json, which stands in for the parameter service.
 */
public class ULCop {
    public static final String ADV_INTERSTITIAL_CLICK_NUM = "s_sdk_adv_interstitial_click_num";
    public static final String ADV_INTERSTITIAL_SHOW_NUM = "s_sdk_adv_interstitial_show_num";
    public static final String ADV_VIDEO_CLICK_NUM = "s_sdk_adv_video_click_num";
    public static final String ADV_VIDEO_SHOW_NUM = "s_sdk_adv_video_show_num";
    public static final String ADV_BANNER_CLICK_NUM = "s_sdk_adv_banner_click_num";
    public static final String ADV_BANNER_SHOW_NUM = "s_sdk_adv_banner_show_num";
    public static final String ADV_EMBEDDED_CLICK_NUM = "s_sdk_adv_embedded_click_num";
    public static final String ADV_EMBEDDED_SHOW_NUM = "s_sdk_adv_embedded_show_num";
    public static final String ADV_FULLSCREEN_CLICK_NUM = "s_sdk_adv_fullscreen_click_num";
    public static final String ADV_FULLSCREEN_SHOW_NUM = "s_sdk_adv_fullscreen_show_num";
    public static final String ADV_NATIVE_RESPONSE_CACHE_TIMEOUT = "s_sdk_adv_native_response_cache_timeout";

    private static JsonObject copJsonObject;

    public static synchronized JsonObject getCopJsonObject() {
        if (copJsonObject == null) {
            copJsonObject = ULConfig.readAssetJson(ULApplication.getMApplication(), "ul_cop.json");
        }
        return copJsonObject;
    }

    /**
     * The cop-or-config value of key as an int (def when absent or not a number), kept within
     * min..max.
     */
    public static int getCopIntRange(String key, int def, int min, int max) {
        int value;
        try {
            value = Integer.parseInt(ULTool.getCopOrConfigString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            value = def;
        }
        return Math.max(min, Math.min(max, value));
    }
}
