package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * One SDK module, created by NorroViaManager from config s_sdk_modules.
 */
public abstract class ULModuleBase {
    /**
     * Priority of the module's own event listeners.
     */
    protected int priority = 0;

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String json);

    public abstract String onJsonRpcCall(String json);

    /**
     * Adds the module's channel information to channelInfo.
     */
    public abstract JsonObject onResultChannelInfo(JsonObject channelInfo);
}
