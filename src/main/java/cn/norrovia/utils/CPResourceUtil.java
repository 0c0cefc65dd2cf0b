package cn.norrovia.utils;

import android.content.Context;

/**
 * Resource ids looked up by name, so modules need no R class of their own.
 */
public class CPResourceUtil {
    public static int getLayoutId(Context context, String name) {
        // getIdentifier gives 0 when no resource has that name, so callers must check before using
        // the id.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
