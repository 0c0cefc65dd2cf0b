package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULConfig;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdvTest {
    /**
     * Account-task report lines of this module start with this prefix; the fields after it are
     * type, event, reason, an empty field, advId, tag, an empty field and the slot id.
     */
    private static final String ACCOUNT = "3|ULVToutiaoAdv|";

    @Before
    public void setUp() throws Exception {
        // Clears messages, reports and config left by the previous test, since every helper below
        // reads shared TestSupport state.
        TestSupport.reset();
    }

    /** Adds ad id advId served only by module's bean of ad id from, with slot ids params. */
    private static void adv(String advId, String from, String module, String... params) {
        // This edits the live config object, so the new ad id is visible to the game started
        // afterwards.
        JsonObject advConfig = ULConfig.getConfigJsonObject().get("s_sdk_adv_config").asObject();
        JsonArray slots = new JsonArray();
        for (String param : params) {
            slots.add(param);
        }
        for (JsonValue bean : advConfig.get(from).asArray()) {
            if (module.equals(bean.asObject().get("module").asString())) {
                // The bean is copied by reparsing its text, so setting params does not change the
                // bean still listed under from.
                JsonObject copy = JsonObject.readFrom(bean.toString()).set("params", slots).set("paramsProbability", new JsonArray());
                // If several beans of from match module, each replaces the previous one and the
                // last match is kept.
                advConfig.set(advId, new JsonArray().add(copy));
            }
        }
    }

    private static void assertResult(int code, String msg) {
        // Exactly one result must have arrived since the last clear, so a duplicate result fails
        // even when the last one matches.
        assertEquals(1, TestSupport.all("/c/openAdvResult").size());
        JsonObject result = TestSupport.last("/c/openAdvResult");
        assertEquals(code, result.get("code").asInt());
        assertEquals(msg, result.get("msg").asString());
    }

    @Test
    public void videoBarClickGivesSuccessAndClickAndCloseAfterShowGivesSuccess() {
        adv("tt_video", "adv_video", "ULVToutiaoAdv", "tt_v");
        Activity game = TestSupport.startGame().get();
        TestSupport.openAdv("tt_video");
        // A video reports its result only when it is closed, not when it is opened.
        assertTrue(TestSupport.all("/c/openAdvResult").isEmpty());
        TestSupport.tap(game, "toutiao.video.bar");
        TestSupport.tap(game, "toutiao.video.bar");
        TestSupport.tap(game, "toutiao.video.close");
        assertResult(1, "show adv success");
        assertEquals("video", TestSupport.last("/c/openAdvResult").get("type").asString());
        assertEquals(1, TestSupport.all("/c/clickAdvResult").size());
        assertEquals(1, TestSupport.last("/c/clickAdvResult").get("code").asInt());
        // one click report however often the bar is tapped, and the close reports success
        String ids = "|||tt_video|tt_video_tag||tt_v";
        assertEquals(1, TestSupport.accountTasks().stream().filter(s -> s.equals(ACCOUNT + "video|clicked" + ids)).count());
        assertTrue(TestSupport.accountTasks().contains(ACCOUNT + "video|success" + ids));

        // Cleared so that assertResult counts only the result of the second open.
        TestSupport.received.clear();
        TestSupport.openAdv("tt_video");
        // A close without any bar tap still counts as success, and the close view is removed
        // afterwards.
        TestSupport.tap(game, "toutiao.video.close");
        assertResult(1, "show adv success");
        assertNull(game.getWindow().getDecorView().findViewWithTag("toutiao.video.close"));
    }

    @Test
    public void videoSkipPlayErrorAndLoadErrorFail() {
        adv("tt_video", "adv_video", "ULVToutiaoAdv", "tt_v");
        adv("tt_bad", "adv_video", "ULVToutiaoAdv", "");
        Activity game = TestSupport.startGame().get();
        TestSupport.openAdv("tt_video");
        // Skipping before the close means the video did not complete, so the close reports
        // failure.
        TestSupport.tap(game, "toutiao.video.skip");
        TestSupport.tap(game, "toutiao.video.close");
        assertResult(0, "哎呀，广告走丢啦!");
        assertTrue(TestSupport.accountTasks().contains(ACCOUNT + "video|failed|adv not play complete||tt_video|tt_video_tag||tt_v"));

        TestSupport.received.clear();
        TestSupport.openAdv("tt_video");
        TestSupport.tap(game, "toutiao.video.error");
        assertResult(0, "哎呀，广告走丢啦!");
        // A play error also shows a toast to the player, besides failing the open.
        assertEquals("广告未准备好，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.accountTasks().contains(ACCOUNT + "video|failed|视频播放错误||tt_video|tt_video_tag||tt_v"));

        // an empty slot id fails the load
        TestSupport.received.clear();
        TestSupport.openAdv("tt_bad");
        assertResult(0, "哎呀，广告走丢啦!");
        // The slot field at the end is empty because the slot id is "".
        assertTrue(TestSupport.accountTasks().contains(ACCOUNT + "video|failed|empty code id||tt_bad|tt_bad_tag||"));
    }

    @Test
    public void interstitialRendersShowsClicksAndDismissesAndRenderFailureFails() {
        adv("tt_inter", "adv_inter", "ULVToutiaoAdv", "tt_i");
        // This slot id is expected to fail rendering, which the last block asserts.
        adv("tt_rf", "adv_inter", "ULVToutiaoAdv", "renderfail_1");
        Activity game = TestSupport.startGame().get();
        TestSupport.openAdv("tt_inter");
        assertResult(1, "show adv success");
        assertEquals("interstitial", TestSupport.last("/c/openAdvResult").get("type").asString());
        TestSupport.tap(game, "toutiao.inter.click");
        assertEquals(1, TestSupport.last("/c/clickAdvResult").get("code").asInt());
        TestSupport.tap(game, "toutiao.inter.dismiss");
        // Dismissing removes the ad's views, and neither the click nor the dismiss adds another
        // open result.
        assertNull(game.getWindow().getDecorView().findViewWithTag("toutiao.inter.click"));
        assertEquals(1, TestSupport.all("/c/openAdvResult").size());
        String ids = "|||tt_inter|tt_inter_tag||tt_i";
        for (String report : new String[]{"branchAdvRequest", "success", "clicked"}) {
            assertTrue(report, TestSupport.accountTasks().contains(ACCOUNT + "interstitial|" + report + ids));
        }

        TestSupport.received.clear();
        TestSupport.openAdv("tt_rf");
        // A render failure fails the open at once and leaves no ad view on screen.
        assertResult(0, "show adv failed");
        assertNull(game.getWindow().getDecorView().findViewWithTag("toutiao.inter.click"));
        assertTrue(TestSupport.accountTasks().contains(ACCOUNT + "interstitial|failed|ad render fail||tt_rf|tt_rf_tag||renderfail_1"));
    }

    @Test
    public void nativeBannerInfoClickAndCloseAndLoadFailure() {
        adv("tt_nb", "adv_native_banner", "ULVToutiaoNativeAdv", "tt_n");
        adv("tt_nbad", "adv_native_banner", "ULVToutiaoNativeAdv", "");
        // only this module answers /c/clickNativeAdv and /c/closeNativeAdv
        ULConfig.getConfigJsonObject().set("s_sdk_modules", new JsonArray().add("ULVToutiaoNativeAdv"));
        // an ad with an icon and no large image
        TTNativeAd.setWithoutImages(true);
        TestSupport.startGame();
        TestSupport.openAdv("tt_nb");
        JsonObject info = TestSupport.last("/c/openNativeAdvResult");
        assertEquals(1, info.get("code").asInt());
        assertEquals("banner", info.get("type").asString());
        assertEquals(new JsonObject().add("url", "file:///android_asset/ul_standin_ad_image.png").add("title", "Toutiao ad tt_n")
                .add("desc", "Stand-in native ad of tt_n").add("targetTitle", "Open"), info.get("nativeData"));
        assertEquals(1, TestSupport.last("/c/openAdvResult").get("code").asInt());
        // The native module writes its own prefix, ULVToutiaoNativeAdv instead of ACCOUNT, and
        // fills the field before the slot id.
        assertTrue(TestSupport.accountTasks().contains("3|ULVToutiaoNativeAdv|banner|success|||tt_nb|tt_nb_tag|Toutia|tt_n"));

        JsonObject click = new JsonObject().add("advId", "tt_nb").add("tag", "tt_nb_tag").add("userData", "u1");
        TestSupport.send("/c/clickNativeAdv", click);
        assertEquals(1, TestSupport.last("/c/clickNativeAdvResult").get("code").asInt());
        assertEquals(1, TestSupport.last("/c/clickAdvResult").get("code").asInt());
        assertTrue(TestSupport.accountTasks().contains("3|ULVToutiaoNativeAdv|banner|clicked|||tt_nb|tt_nb_tag|Toutia|tt_n"));
        // A second click on the same ad is still answered, but with code 0.
        TestSupport.send("/c/clickNativeAdv", click);
        assertEquals(0, TestSupport.last("/c/clickNativeAdvResult").get("code").asInt());
        assertEquals(2, TestSupport.all("/c/clickNativeAdvResult").size());
        TestSupport.send("/c/closeNativeAdv", click);
        assertEquals(1, TestSupport.all("/c/closeNativeAdvResult").size());
        assertEquals(1, TestSupport.last("/c/closeNativeAdvResult").get("code").asInt());

        TestSupport.openAdv("tt_nbad");
        assertEquals(0, TestSupport.last("/c/openNativeAdvResult").get("code").asInt());
        assertEquals(0, TestSupport.last("/c/openAdvResult").get("code").asInt());
        // A load failure records the SDK error code and message as the reason.
        assertTrue(TestSupport.accountTasks().contains("3|ULVToutiaoNativeAdv|banner|failed|errorCode=40006;errorMsg=empty code id||tt_nbad|tt_nbad_tag||"));
    }
}
