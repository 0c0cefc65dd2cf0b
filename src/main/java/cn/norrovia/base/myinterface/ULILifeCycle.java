package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Game activity lifecycle of a module.
 */
public interface ULILifeCycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onAttachedToWindow();
}
