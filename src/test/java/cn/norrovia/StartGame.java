package cn.norrovia;

import android.os.Looper;

import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app as the host would and prints what the game
 * received. Run on its own: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The splash is built from the intent the game activity started, as the host would launch
        // it.
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup();
        // Waits at most 150 steps of 100 ms, about 15 seconds, until the splash finishes. The real
        // sleep lets timers outside the looper clock keep pace.
        for (int i = 0; i < 150 && !splash.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        splash.pause().stop().destroy();
        System.out.println("splash closed: " + splash.get().isFinishing());
        System.out.println("the game received " + ShadowLog.getLogsForTag("GameActivity").size() + " messages");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            System.out.println(item.msg);
        }
    }
}
