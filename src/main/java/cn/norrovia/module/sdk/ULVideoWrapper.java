package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * Base of a module's reward video wrapper.
 */
public abstract class ULVideoWrapper extends ULAdvWrapper {
    /**
     * Adds nothing to ULAdvWrapper, and the arguments pass through unchanged.
     */
    public ULVideoWrapper(Activity act, String adPlatformId, ULIAdvWrapperCallBack eventCallBack) {
        super(act, adPlatformId, eventCallBack);
    }
}
