package cn.norrovia.base.myinterface;

import com.eclipsesource.json.JsonObject;

/**
 * One native ad slot that loads ads on request and reports each result to its callback.
 */
public interface ULINativeAdvItem {
    void load(JsonObject gameJson);
}
