package cn.norrovia.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The application Android starts: it hands its hooks to the application class of every module in
 * config s_sdk_modules that has one (cn.norrovia.module.application.Application<name>).
 */
public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static Application mApplication;
    private final List<ULIApplication> moduleApplications = new ArrayList<>();

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mApplication = this;
        JsonArray modules = ULTool.GetJsonValArray(ULConfig.getConfigJsonObject(), "s_sdk_modules", new JsonArray());
        for (JsonValue module : modules) {
            try {
                Class<?> cls = Class.forName("cn.norrovia.module.application.Application" + module.asString());
                moduleApplications.add((ULIApplication) cls.newInstance());
            } catch (ClassNotFoundException e) {
                ULLog.i(TAG, "no application hooks for " + module.asString());
            } catch (Exception e) {
                ULLog.e(TAG, "application hooks of " + module.asString() + " failed:" + e);
            }
        }
        for (ULIApplication application : moduleApplications) {
            application.onFakeAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ULIApplication application : moduleApplications) {
            application.onFakeCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication application : moduleApplications) {
            application.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication application : moduleApplications) {
            application.onFakeLowMemory();
        }
    }
}
