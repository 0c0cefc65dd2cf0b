/*
 * Starts the vivo payment SDK wrapper from the create hook with an app id and key read from the
 * config JSON, then registers its missed-order event handler; the other lifecycle hooks are empty.
 */
package cn.norrovia.module.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.module.sdk.ULVivoSdk;
import cn.norrovia.utils.ULTool;

public class ApplicationULVivo extends Application implements ULIApplication{

    @Override
    public void onFakeCreate() {
        // Absent keys become empty strings and are passed to init unchanged.
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_vivo_appid", "");
        String appKey = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_vivo_appkey", "");

        ULVivoSdk.getInstance().init(ULApplication.getMApplication(), appId, appKey, false);
        ULVivoSdk.getInstance().registerMissOrderEventHandler();
    }

    @Override
    public void onFakeAttachBaseContext(Context base) {
    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onFakeLowMemory() {
    }

}
