package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.TestSupport;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvRoutingTest {
    /**
     * The failed-result message for video requests. Other types get "show adv failed" instead.
     */
    private static final String LOST = "哎呀，广告走丢啦!";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * One slot at 100% probability. The beans are tried by priority, higher first. level is a mask
     * of the states the bean serves: 3 serves states 1 and 2, 2 only state 2, 1 only state 1.
     */
    private static JsonObject bean(String module, String type, String slot, int priority, int level) {
        return new JsonObject().add("module", module).add("type", type).add("rewardTag", "show")
                .add("params", new JsonArray().add(slot)).add("paramsProbability", new JsonArray().add(100))
                .add("priority", priority).add("level", level);
    }

    /** Replaces the beans of advId in the in-memory config; call before the game starts. */
    private static void route(String advId, JsonObject... beans) {
        JsonArray list = new JsonArray();
        for (JsonObject bean : beans) {
            list.add(bean);
        }
        // set replaces whatever beans advId had; this throws if the config has no
        // s_sdk_adv_config.
        ULConfig.getConfigJsonObject().get("s_sdk_adv_config").asObject().set(advId, list);
    }

    private static Object view(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Index of the first account-task line containing part, or -1. Tests compare indexes to check
     * the order of attempts.
     */
    private static int line(String part) {
        List<String> lines = TestSupport.accountTasks();
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    private static void assertResult(JsonObject result, int code, String msg, String advId) {
        assertEquals(code, result.get("code").asInt());
        assertEquals(msg, result.get("msg").asString());
        assertEquals(advId, result.get("advId").asString());
    }

    @Test
    public void openAdvTriesBeansByPriorityAndFallsThroughFromVivoToToutiao() {
        // Priority 2 tries vivo first. Its empty slot id makes it fail with 402, so the request
        // passes on to Toutiao.
        route("adv_video", bean("ULVivoAdv", "video", "", 2, 3), bean("ULVToutiaoAdv", "video", "toutiao_video_1", 1, 3));
        Activity game = TestSupport.startGame().get();
        TestSupport.openAdv("adv_video");
        // No result is sent before the user closes the video.
        assertNull(TestSupport.last("/c/openAdvResult"));
        TestSupport.tap(game, "toutiao.video.complete");
        TestSupport.tap(game, "toutiao.video.close");

        List<JsonObject> results = TestSupport.all("/c/openAdvResult");
        assertEquals(1, results.size());
        JsonObject result = results.get(0);
        assertResult(result, 1, "show adv success", "adv_video");
        assertEquals("adv_video_tag", result.get("tag").asString());
        assertEquals("u1", result.get("userData").asString());
        assertEquals("video", result.get("type").asString());
        assertEquals("show", result.get("rewardType").asString());
        assertTrue(result.get("requestSerialNum").asInt() > 0);
        int vivoFailed = line("3|ULVivoAdv|video|failed|onAdFailed:empty position id (402)||adv_video|adv_video_tag|");
        assertTrue(vivoFailed >= 0);
        // The Toutiao success is logged after the vivo failure, which shows the order of attempts.
        assertTrue(line("3|ULVToutiaoAdv|video|success|||adv_video|adv_video_tag||toutiao_video_1") > vivoFailed);
        // A pass-on that ends in success shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disabledTypesAndTheLevelMaskPassOnUntilTheShowLimitUpgradesTheType() {
        // A daily video limit of 1, so one shown video moves video to state 2.
        ULCop.getCopJsonObject().set(ULCop.ADV_VIDEO_SHOW_NUM, "1");
        route("my_adv", bean("ULVToutiaoAdv", "banner", "toutiao_banner", 3, 3),
                bean("ULVivoAdv", "video", "vivo_video_1", 2, 2),
                bean("ULVToutiaoAdv", "video", "toutiao_video_1", 1, 1));
        Activity game = TestSupport.startGame().get();
        // state 1: Toutiao's banner is disabled and the level-2 vivo bean is skipped
        TestSupport.openAdv("my_adv");
        assertNull(view(game, "vivo.video.close"));
        TestSupport.tap(game, "toutiao.video.close");
        // that show reached the daily limit of 1: video is at state 2, the level-1 bean is skipped
        TestSupport.openAdv("my_adv");
        assertNull(view(game, "toutiao.video.close"));
        TestSupport.tap(game, "vivo.video.complete");
        TestSupport.tap(game, "vivo.video.close");
        List<JsonObject> results = TestSupport.all("/c/openAdvResult");
        assertEquals(2, results.size());
        assertResult(results.get(0), 1, "show adv success", "my_adv");
        assertResult(results.get(1), 1, "show adv success", "my_adv");
    }

    @Test
    public void noModuleLeftSendsOneFailedResultAndToastsOnlyForVideo() {
        // Every bean has an empty slot id, so every module fails and only the one final result is
        // sent.
        route("adv_video", bean("ULVivoAdv", "video", "", 2, 3), bean("ULVToutiaoAdv", "video", "", 1, 3));
        route("adv_inter", bean("ULVivoAdv", "interstitial", "", 2, 3), bean("ULVToutiaoAdv", "interstitial", "", 1, 3));
        TestSupport.startGame();
        TestSupport.openAdv("adv_video");
        List<JsonObject> results = TestSupport.all("/c/openAdvResult");
        assertEquals(1, results.size());
        assertResult(results.get(0), 0, LOST, "adv_video");
        assertEquals("u1", results.get(0).get("userData").asString());
        assertEquals("广告未准备好，请稍后重试", ShadowToast.getTextOfLatestToast());
        TestSupport.openAdv("adv_inter");
        assertResult(TestSupport.last("/c/openAdvResult"), 0, "show adv failed", "adv_inter");
        // Still one toast: the interstitial failure adds none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void timeoutSendsFailedAfterTenSecondsAndStopsALateFallThrough() {
        // Toutiao serves no fullscreen ad, so nothing answers; the vivo bean comes next
        route("late_adv", bean("ULVToutiaoAdv", "fullscreen", "", 2, 3), bean("ULVivoAdv", "video", "vivo_video_1", 1, 3));
        Activity game = TestSupport.startGame().get();
        final List<JsonObject> advData = new ArrayList<>();
        // Priority -100 runs after the modules' listeners and keeps the data the request was
        // prepared with.
        ULEventDispatcher.getInstance().addEventListener("eventShowPrepareAdvlate_adv", -100, e -> advData.add((JsonObject) e.data));
        TestSupport.openAdv("late_adv");
        // 9.9 s of looper time is just under the 10 s timeout, so the request is still open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertNull(TestSupport.last("/c/openAdvResult"));
        assertTrue(ULRequestManager.getRequestTaskState("/c/openAdv", advData.get(0)));
        // 200 ms more crosses 10 s. The timeout sends the failed result and closes the request.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertResult(TestSupport.last("/c/openAdvResult"), 0, "show adv failed", "late_adv");
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", advData.get(0)));

        // a module failing after the timeout does not hand the request on to the vivo bean
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoVideoAdv", advData.get(0));
        // 20 s lets any delayed work run; there is still exactly one result and no vivo view.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(view(game, "vivo.video.close"));
        assertEquals(1, TestSupport.all("/c/openAdvResult").size());
    }

    private static JsonObject request(int serial, String type) {
        // The callback manager keys its state by requestSerialNum and words the failure by type.
        return new JsonObject().add("gameAdvData", new JsonObject().add("advId", "cb").add("tag", "t").add("userData", "u"))
                .add("sdkAdvData", new JsonObject().add("requestSerialNum", serial).add("type", type).add("rewardTag", "show"));
    }

    private static void events(JsonObject request, ULCallBackManager.CallBackType... types) {
        // Each request's state is started before its events arrive.
        ULCallBackManager.getInstance().callBackInit(request);
        for (ULCallBackManager.CallBackType type : types) {
            ULCallBackManager.getInstance().callBackEntry(type, request);
        }
    }

    @Test
    public void callBackManagerTurnsEventsIntoOneResultPerRequest() {
        ULCallBackManager.CallBackType show = ULCallBackManager.CallBackType.show;
        ULCallBackManager.CallBackType click = ULCallBackManager.CallBackType.clicked;
        ULCallBackManager.CallBackType close = ULCallBackManager.CallBackType.close;
        ULCallBackManager.CallBackType failed = ULCallBackManager.CallBackType.failed;
        ULCallBackManager.CallBackType timeout = ULCallBackManager.CallBackType.timeout;
        // A failure after a show does not undo it; with the close, the request succeeds once.
        events(request(9001, "interstitial"), show, show, click, failed, close);
        // A show after a failure comes too late: the request stays failed.
        events(request(9002, "interstitial"), failed, failed, show);
        // For video, a close before any show decides it, and it fails with LOST.
        events(request(9003, "video"), close, show, close);
        events(request(9004, "video"), show, click, close);
        // A timeout after a failure adds no second result.
        events(request(9005, "interstitial"), failed, timeout);
        List<JsonObject> results = TestSupport.all("/c/openAdvResult");
        assertEquals(5, results.size());
        int[] serials = {9001, 9002, 9003, 9004, 9005};
        int[] codes = {1, 0, 0, 1, 0};
        String[] msgs = {"show adv success", "show adv failed", LOST, "show adv success", "show adv failed"};
        for (int i = 0; i < 5; i++) {
            assertEquals(serials[i], results.get(i).get("requestSerialNum").asInt());
            assertResult(results.get(i), codes[i], msgs[i], "cb");
        }
        // One click each in 9001 and 9004, so two click results.
        assertEquals(2, TestSupport.all("/c/clickAdvResult").size());
    }

    @Test
    public void messagesNoModuleTakes() {
        final List<Object> closeData = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv", 0, e -> closeData.add(e.data));
        // No pay module takes openPay, so it answers with code 0 at once.
        TestSupport.send("/c/openPay", new JsonObject().add("payId", "diamond_60").add("userData", "u1"));
        JsonObject pay = TestSupport.last("/c/openPayResult");
        assertEquals(0, pay.get("code").asInt());
        assertEquals("diamond_60", pay.get("payId").asString());
        assertEquals("u1", pay.get("userData").asString());
        TestSupport.send("/c/getChannelInfo", new JsonObject());
        assertNotNull(TestSupport.last("/c/getChannelInfoResult"));
        // closeAdv is dispatched as an event named by its cmd, carrying the data as sent.
        TestSupport.send("/c/closeAdv", new JsonObject().add("advId", "adv_banner"));
        assertEquals("adv_banner", ((JsonObject) closeData.get(0)).get("advId").asString());
        // An advId with no beans in the config fails at once.
        TestSupport.openAdv("no_such_adv");
        assertResult(TestSupport.last("/c/openAdvResult"), 0, "show adv failed", "no_such_adv");
    }
}
