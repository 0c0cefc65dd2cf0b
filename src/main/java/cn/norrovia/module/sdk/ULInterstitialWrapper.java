package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * Base of a module's interstitial wrapper.
 */
public abstract class ULInterstitialWrapper extends ULAdvWrapper {
    /**
     * Adds nothing to ULAdvWrapper, and the arguments pass through unchanged.
     */
    public ULInterstitialWrapper(Activity act, String adPlatformId, ULIAdvWrapperCallBack eventCallBack) {
        super(act, adPlatformId, eventCallBack);
    }
}
