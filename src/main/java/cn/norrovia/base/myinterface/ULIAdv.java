package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonValue;

/**
 * What an ad module does for each ad type; advData is {"gameAdvData":..., "sdkAdvData":...}.
 */
public interface ULIAdv {
    void onConstructorAdv();

    void initModuleAdv();

    void showSplashAdv(JsonValue data);

    void showInterstitialAdv(JsonValue data);

    void showFullscreenAdv(JsonValue data);

    void showVideoAdv(JsonValue data);

    void showBannerAdv(JsonValue data);

    void showEmbeddedAdv(JsonValue data);

    void showUrlAdv(JsonValue data);

    void showGiftAdv(JsonValue data);

    void showIconAdv(JsonValue data);

    void closeAdv(JsonValue data);
}
