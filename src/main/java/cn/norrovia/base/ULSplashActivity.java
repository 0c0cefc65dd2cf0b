package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

/**
 * The splash screen: it opens the ad sdk_splash and stays until a module or the last failure
 * removes it. Its lifecycle goes to the ad modules as eventOnSplash* events.
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    public static Activity splashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        setContentView(new FrameLayout(this));
        JsonObject data = new JsonObject().add("advId", "sdk_splash").add("tag", "sdk_splash").add("userData", "");
        NorroViaManager.onJsonRpcCall(new JsonObject().add("cmd", "/c/openAdv").add("data", data).toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashStart", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashResume", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashPause", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashStop", null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashRestart", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashActivity == this) {
            splashActivity = null;
        }
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashDestroy", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("intent", data);
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashActivityResult", bundle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashDispatchTouchEvent", ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the splash screen, if it is open.
     */
    public static void removeULSplash() {
        final Activity activity = splashActivity;
        splashActivity = null;
        if (activity != null) {
            ULLog.i(TAG, "removeULSplash");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
