package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.view.MotionEvent;

/**
 * Splash activity lifecycle, delivered to ad modules through the eventOnSplash* events.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate();

    void onSplashStart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashRestart();

    void onSplashDestroy();

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);

    void onSplashDispatchTouchEvent(MotionEvent event);
}
