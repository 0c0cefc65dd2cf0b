package cn.norrovia;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.check.ULCountCheck;
import cn.norrovia.check.ULCountTool;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.game.GameActivity;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the SDK as the game and the user would: starts the game activity, sends messages, taps
 * the stand-ins' views, runs the main looper and reads what the game received.
 */
public final class TestSupport {
    /** Every message the SDK sent the game since the last reset, in order. */
    public static final List<JsonObject> received = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Forgets what the SDK keeps in statics, so each test starts as a fresh process would.
     */
    public static void reset() throws Exception {
        // This also drops the modules' own listeners, so they return only when startGame creates
        // the modules again.
        ULEventDispatcher.getInstance().eventsMap.clear();
        ((List<?>) field(NorroViaManager.class, "modules").get(null)).clear();
        field(ULConfig.class, "configJsonObject").set(null, null);
        field(ULCop.class, "copJsonObject").set(null, null);
        field(ULCountCheck.class, "instance").set(null, null);
        ULModuleBaseAdv.advSdkStateMap = null;
        ULSplashActivity.splashActivity = null;
        ULCountTool.countMap.clear();
        ULCountTool.countMaxMap.clear();
        ULCountTool.countTimeMap.clear();
        // Without this, a test that turns native images off would leave them off for the next
        // test.
        TTNativeAd.setWithoutImages(false);
        received.clear();
        // Registered after the map was cleared, so at first it is the only listener; it keeps
        // every message the SDK sends the game.
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCallGame", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // event.data must be the JSON text of one message, or the cast throws
                // ClassCastException.
                received.add(JsonObject.readFrom((String) event.data));
            }
        });
    }

    /**
     * Reaches fields the tests cannot name directly; a renamed field fails here with
     * NoSuchFieldException.
     */
    private static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The game activity, created, started and resumed; it has started the SDK. */
    public static ActivityController<GameActivity> startGame() {
        // setup() runs create, start, resume and visible in turn.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The splash activity that the game activity started, created and resumed. */
    public static ActivityController<ULSplashActivity> startSplash(Activity game) {
        // getNextStartedActivity also removes that intent from the queue, so a second call sees
        // the next one.
        return Robolectric.buildActivity(ULSplashActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** Runs the main looper for millis of its clock, while the same real time passes for timers. */
    public static void run(long millis) throws InterruptedException {
        // Runs whole 50 ms steps, rounding up: run(120) takes three steps, 150 ms. The sleep keeps
        // wall-clock timers in step with the looper clock.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Runs what the last step posted, without moving the clock.
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the SDK a message as the game does. */
    public static void send(String cmd, JsonObject data) {
        // Wraps cmd and data as the game does. The idle lets results posted to the main looper
        // reach received before the caller checks.
        NorroViaManager.onJsonRpcCall(new JsonObject().add("cmd", cmd).add("data", data).toString());
        idle();
    }

    public static void openAdv(String advId) {
        // The tag is advId plus "_tag" and userData is "u1"; tests compare results against both.
        send("/c/openAdv", new JsonObject().add("advId", advId).add("tag", advId + "_tag").add("userData", "u1"));
    }

    /** The data of every message cmd the game received. */
    public static List<JsonObject> all(String cmd) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : received) {
            // Every received message needs a string cmd and an object data, or this throws.
            if (cmd.equals(message.get("cmd").asString())) {
                list.add(message.get("data").asObject());
            }
        }
        return list;
    }

    /** The data of the last message cmd the game received, or null. */
    public static JsonObject last(String cmd) {
        List<JsonObject> list = all(cmd);
        // Returns null rather than throwing, so tests can assert that nothing was sent.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The account-task reports, each as its "|"-joined line. */
    public static List<String> accountTasks() {
        List<String> lines = new ArrayList<>();
        // The lines come in the order they were logged, so indexes show the order of attempts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ULAccountTask")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Taps the stand-in's view with that tag, as the user would, and runs the looper. */
    public static void tap(Activity activity, String tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        // Fails the test with the tag's name when no view in the window carries it.
        assertNotNull("no view " + tag, view);
        // performClick runs the listener at once; the idle then runs what it posted.
        view.performClick();
        idle();
    }
}
