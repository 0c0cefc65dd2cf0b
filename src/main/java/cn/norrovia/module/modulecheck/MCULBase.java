package cn.norrovia.module.modulecheck;

import android.view.View;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;

/**
 * One module's check panel.
 */
public abstract class MCULBase {

    /**
     * MCULManager adds this view to its column after calling initView.
     */
    public abstract View getGroupLayout();

    /**
     * Runs before getGroupLayout is called.
     */
    public abstract void initView();

    public abstract void initData();

    public abstract void updateUi();

    /**
     * An ad request as the game would send it, under the ad id name.
     */
    protected JsonObject getTestAdvData(String name) {
        JsonObject gameAdvData = new JsonObject().add("advId", name).add("tag", name).add("userData", "");
        JsonObject sdkAdvData = new JsonObject().add("requestSerialNum", NorroViaManager.nextRequestSerialNum());
        return new JsonObject().add("gameAdvData", gameAdvData).add("sdkAdvData", sdkAdvData);
    }
}
