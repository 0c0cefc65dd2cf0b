package cn.norrovia.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

/**
 * Stand-in for the game's own activity (in a real game, the engine's): it starts the SDK and logs
 * every message the SDK sends the game. It does nothing else.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCallGame", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                Log.i(TAG, "game received: " + event.data);
            }
        });
        NorroViaManager.init(this);
    }

    @Override
    protected void onDestroy() {
        NorroViaManager.onDestroy();
        super.onDestroy();
    }
}
