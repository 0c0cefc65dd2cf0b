package cn.norrovia.base.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a module, forwarded by ULApplication.
 */
public interface ULIApplication {
    void onFakeCreate();

    void onFakeAttachBaseContext(Context base);

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeLowMemory();
}
