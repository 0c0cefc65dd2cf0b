/*
 * Initialises the advertising SDK from the create hook, reading the app id and app name from the
 * shared config JSON and passing them through a TTAdConfig builder; the attach, configuration and
 * low-memory hooks do nothing.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.VExpandAdSdk;

public class ApplicationULVToutiaoAdv implements ULIApplication {

    @Override
    public void onFakeCreate() {

        // Missing config keys fall back to empty strings, which go to the builder as they are
        // rather than stopping initialisation.
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_toutiao_appid", "");
        String appName = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "app_name", "");
        // The application object comes from ULApplication rather than from a hook argument.
        VExpandAdSdk.init(ULApplication.getMApplication(), new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build());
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
