package cn.norrovia.base;

import android.content.Intent;

import cn.norrovia.TestSupport;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was logged under tag.
     */
    private static String firstLog(String tag) {
        return ShadowLog.getLogsForTag(tag).get(0).msg;
    }

    @Test
    public void applicationHooksInitTheSdksAndTheGameActivityStartsTheModules() {
        // ULApplication forwarded onCreate to each module's application class.
        assertEquals("init appId=toutiao-app-id", firstLog("VExpandAdSdk"));
        assertEquals("init appId=vivo-adv-app-id", firstLog("VivoAdManager"));
        assertTrue(firstLog("ULVivoSdk").contains("vivo-pay-app-id"));

        GameActivity game = TestSupport.startGame().get();
        // Starting the game activity is what registers it with NorroViaManager.
        assertEquals(game, NorroViaManager.getGameActivity());
        // every module of s_sdk_modules was created and set its listeners
        for (String event : new String[]{"eventShowChannelPay", "eventShowVivoVideoAdv", "eventShowVivoNativeBannerAdv",
                "eventShowToutiaoVideoAdv", "eventShowToutiaoNativeBannerAdv", "eventShowPrepareAdvsdk_splash"}) {
            assertTrue(event, ULEventDispatcher.getInstance().eventsMap.containsKey(event));
        }
        // moduleTypeParamsMap groups slot ids by module, then by ad type.
        assertTrue(NorroViaManager.moduleTypeParamsMap.get("ULVivoAdv").get("video").contains("vivo_video_1"));
        // The game activity launches the splash itself when it starts.
        Intent splash = shadowOf(game).getNextStartedActivity();
        assertEquals(ULSplashActivity.class.getName(), splash.getComponent().getClassName());
    }
}
