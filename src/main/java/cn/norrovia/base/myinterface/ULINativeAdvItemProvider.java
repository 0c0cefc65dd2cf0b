package cn.norrovia.base.myinterface;

import android.app.Activity;

/**
 * Builds the native ad item of a module for one slot id.
 */
public interface ULINativeAdvItemProvider {
    ULINativeAdvItem getItem(Activity activity, String randomParam, ULINativeAdvItemCallback callback);
}
