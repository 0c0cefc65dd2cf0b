package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash at launch through sdk_splash (ULVivoAdv, ULVivoNativeAdv, ULVToutiaoNativeAdv). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // as in a fresh process: ULVToutiaoNativeAdv keeps its dismissal flag in a static
        Field canJump = ULVToutiaoNativeAdv.class.getDeclaredField("mCanJump");
        canJump.setAccessible(true);
        canJump.set(null, false);
    }

    /** Starts the game and its splash, the first `failing` sdk_splash beans with an empty slot id. */
    private static ActivityController<ULSplashActivity> launch(int failing) {
        // The sdk_splash beans run in config order: vivo, vivo native, then Toutiao native.
        // Emptying the first n slot ids makes those n fail in turn.
        JsonArray beans = ULConfig.getConfigJsonObject().get("s_sdk_adv_config").asObject().get("sdk_splash").asArray();
        for (int i = 0; i < failing; i++) {
            beans.get(i).asObject().set("params", new JsonArray().add(""));
        }
        ActivityController<ULSplashActivity> splash = TestSupport.startSplash(TestSupport.startGame().get());
        TestSupport.idle();
        return splash;
    }

    /** The account-task line of a splash report of sdk_splash. */
    private static String report(String module, String what, String reason, String title, String slot) {
        // report("ULVivoAdv", "success", "", "", "vivo_splash_1") gives
        // 3|ULVivoAdv|splash|success|||sdk_splash|sdk_splash||vivo_splash_1.
        return "3|" + module + "|splash|" + what + "|" + reason + "||sdk_splash|sdk_splash|" + title + "|" + slot;
    }

    private static TextView view(Activity activity, String id) {
        // Views are looked up by resource name, so a renamed id gives a null view here.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static ImageView logo(Activity activity) {
        return activity.findViewById(activity.getResources().getIdentifier("ul_native_logo_image", "id", activity.getPackageName()));
    }

    private static int seconds(Activity activity) {
        String text = view(activity, "ul_native_time_text").getText().toString();
        // Reads the countdown, such as "5s"; charAt(0) - '0' turns that into 5.
        assertTrue(text, text.matches("[1-5]s"));
        return text.charAt(0) - '0';
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void vivoSplashIsPresentedAndItsDismissalClosesTheSplash() {
        ULSplashActivity splash = launch(0).get();
        TestSupport.tap(splash, "vivo.splash.click");
        // Each attempt logs branchAdvRequest before its outcome.
        assertEquals(Arrays.asList(report("ULVivoAdv", "branchAdvRequest", "", "", "vivo_splash_1"),
                report("ULVivoAdv", "success", "", "", "vivo_splash_1"),
                report("ULVivoAdv", "clicked", "", "", "vivo_splash_1")), TestSupport.accountTasks());
        // A click alone does not close the splash. The dismissal 3 s later does, and it clears
        // splashActivity.
        assertFalse(splash.isFinishing());
        idleFor(3000);
        assertTrue(splash.isFinishing());
        assertNull(ULSplashActivity.splashActivity);
        // The splash never sends the game an openAdv result.
        assertNull(TestSupport.last("/c/openAdvResult"));
    }

    @Test
    public void vivoSplashDismissedWhilePausedClosesOnTheNextResume() {
        ActivityController<ULSplashActivity> splash = launch(0);
        splash.pause();
        // The dismissal comes while paused. The splash does not finish until it resumes.
        idleFor(3000);
        assertNull(splash.get().getWindow().getDecorView().findViewWithTag("vivo.splash.skip"));
        assertFalse(splash.get().isFinishing());
        splash.resume();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void vivoNativeSplashShowsTheResponseCountsDownAndAClickClosesIt() throws Exception {
        ULSplashActivity splash = launch(1).get();
        List<String> tasks = TestSupport.accountTasks();
        assertEquals(report("ULVivoAdv", "failed", "code=402;msgempty position id", "", ""), tasks.get(1));
        // The report's title keeps the first six characters of the ad title: "vivo_native_splash_1
        // title" gives "vivo_n".
        assertEquals(report("ULVivoNativeAdv", "success", "", "vivo_n", "vivo_native_splash_1"), tasks.get(3));
        assertEquals("vivo_native_splash_1 title", view(splash, "ul_native_title").getText().toString());
        assertEquals("vivo_native_splash_1 desc", view(splash, "ul_native_desc").getText().toString());
        int left = seconds(splash);
        TestSupport.run(1500);
        // The countdown falls while time runs.
        assertTrue(seconds(splash) < left);
        assertNotNull(logo(splash).getDrawable());

        ((android.view.View) view(splash, "ul_native_title").getParent().getParent()).performClick();
        TestSupport.idle();
        assertEquals(report("ULVivoNativeAdv", "clicked", "", "vivo_n", "vivo_native_splash_1"), TestSupport.accountTasks().get(4));
        assertFalse(splash.isFinishing());
        // After the click, the splash closes within half a second.
        TestSupport.run(500);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void toutiaoNativeSplashShowsTheResponseAndASkipWhileStoppedClosesOnTheNextResume() throws Exception {
        // an ad with an icon and no large image
        TTNativeAd.setWithoutImages(true);
        // Two failing beans: vivo and vivo native fail, and Toutiao native serves.
        ActivityController<ULSplashActivity> controller = launch(2);
        ULSplashActivity splash = controller.get();
        assertEquals(report("ULVivoNativeAdv", "failed", "errorCode=402;errorMsg=empty position id", "", ""),
                TestSupport.accountTasks().get(3));
        assertEquals(report("ULVToutiaoNativeAdv", "success", "", "Toutia", "toutiao_native_splash_1"),
                TestSupport.accountTasks().get(5));
        assertEquals("Toutiao ad toutiao_native_splash_1", view(splash, "ul_native_title").getText().toString());
        assertEquals("Stand-in native ad of toutiao_native_splash_1", view(splash, "ul_native_desc").getText().toString());
        TestSupport.run(500);
        // The logo drawable comes later, so time is run before checking it.
        assertNotNull(logo(splash).getDrawable());
        ((android.view.View) view(splash, "ul_native_title").getParent().getParent()).performClick();
        TestSupport.idle();
        assertEquals(report("ULVToutiaoNativeAdv", "clicked", "", "Toutia", "toutiao_native_splash_1"),
                TestSupport.accountTasks().get(6));

        controller.pause().stop();
        // A skip while stopped does not finish the splash; restart and resume do.
        view(splash, "ul_native_skip_text").performClick();
        TestSupport.run(500);
        assertFalse(splash.isFinishing());
        controller.restart().resume();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void whenEveryModuleFailsTheSplashClosesWithoutAResult() {
        ULSplashActivity splash = launch(3).get();
        List<String> tasks = TestSupport.accountTasks();
        // Six lines: a request and a failure for each of the three beans.
        assertEquals(6, tasks.size());
        assertEquals(report("ULVToutiaoNativeAdv", "failed", "errorCode=40006;errorMsg=empty code id", "", ""), tasks.get(5));
        assertTrue(splash.isFinishing());
        assertNull(ULSplashActivity.splashActivity);
        // Even when every module fails, the game gets no openAdv result.
        assertTrue(TestSupport.all("/c/openAdvResult").isEmpty());
    }
}
