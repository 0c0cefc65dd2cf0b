package cn.norrovia.module.sdk;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;

/**
 * Base of a module's banner wrapper: hide keeps the banner for a later show, close removes it.
 */
public abstract class ULBannerWrapper extends ULAdvWrapper {
    /**
     * The arguments pass to ULAdvWrapper unchanged. This class only adds hide and close.
     */
    public ULBannerWrapper(Activity act, String adPlatformId, ULIAdvWrapperCallBack eventCallBack) {
        super(act, adPlatformId, eventCallBack);
    }

    public abstract void hide(JsonObject advJson, boolean showLoading);

    public abstract void close(JsonObject advJson, boolean showLoading);
}
