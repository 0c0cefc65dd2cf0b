/*
 * Starts the vivo ad manager from the create hook with the ad app id read from the config JSON,
 * using an empty string when the key is absent; the remaining lifecycle hooks do nothing.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.utils.ULTool;

import com.vivo.mobilead.manager.VivoAdManager;

public class ApplicationULVivoAdv implements ULIApplication {

    @Override
    public void onFakeCreate() {

        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_vivo_appid", "");
        VivoAdManager.getInstance().init(ULApplication.getMApplication(), appId);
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
