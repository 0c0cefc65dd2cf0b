package cn.norrovia.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Builds the containers that native ads are registered on.
 */
public class ULNativeAdvViewMaker {
    private static final String TAG = "ULNativeAdvViewMaker";

    /**
     * A new view group of the given class, built with the activity as its context.
     */
    public static <T extends ViewGroup> T getViewGroup(Activity activity, Class<T> viewClass) {
        try {
            return viewClass.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            ULLog.e(TAG, "getViewGroup failed:" + e);
            return null;
        }
    }

    public static RelativeLayout.LayoutParams getRelativeLayoutLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
