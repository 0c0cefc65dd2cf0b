package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

/**
 * Result of one native ad load, keyed by the slot id (randomParam) it was loaded for.
 */
public interface ULINativeAdvItemCallback {
    void onGetItemSuccessed(JsonObject advJson, Object advObj, String randomParam);

    void onGetItemFailed(JsonObject advJson, Object advObj, String randomParam, Object errorObj);
}
