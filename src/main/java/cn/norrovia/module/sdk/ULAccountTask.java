package cn.norrovia.module.sdk;

import android.text.TextUtils;

import cn.norrovia.base.ULLog;

/**
 * Analytics sink of the modules' reports: each report is logged as one line, its fields joined
 * by "|".
 */
public class ULAccountTask {
    private static final String TAG = "ULAccountTask";

    public static void postData(String[] data) {
        // A null field prints as "null", and a null array throws.
        ULLog.i(TAG, TextUtils.join("|", data));
    }
}
