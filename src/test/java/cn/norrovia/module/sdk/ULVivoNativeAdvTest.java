package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULCop;
import cn.norrovia.base.ULNativeAdvItemCacher;
import cn.norrovia.base.ULNativeAdvResponseDataItem;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ULVivoNativeAdvTest {
    private Activity game;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        // The game is started in each test, so a test can change cop values before start() reads
        // them.
        TestSupport.reset();
    }

    private void start() {
        game = TestSupport.startGame().get();
        content = (ViewGroup) game.findViewById(android.R.id.content);
    }

    private static JsonObject gameData() {
        return new JsonObject().add("advId", "adv_native_banner").add("tag", "t2").add("userData", "u2");
    }

    private static List<String> vivoReports() {
        List<String> list = new ArrayList<>();
        for (String line : TestSupport.accountTasks()) {
            if (line.startsWith("3|ULVivoNativeAdv|")) {
                list.add(line.substring("3|ULVivoNativeAdv|".length()));
            }
        }
        return list;
    }

    private static int clicksSeenBySdk() {
        int n = 0;
        // Counts log lines under the tag "NorroVia" whose text is exactly the SDK click message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorroVia")) {
            n += item.msg.equals("ULVivoNativeAdv:showNativeAdv---onClick") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void nativeTypesSendTheirInfoToTheGame() {
        start();
        String[][] cases = {{"adv_native_banner", "banner"}, {"adv_native_inter", "interstitial"},
                {"adv_native_embedded", "embedded"}};
        for (String[] c : cases) {
            TestSupport.openAdv(c[0]);
            JsonObject info = TestSupport.last("/c/openNativeAdvResult");
            assertEquals(1, info.get("code").asInt());
            assertEquals(c[0], info.get("advId").asString());
            assertEquals(c[1], info.get("type").asString());
            // For example, "adv_native_banner".substring(4) is "native_banner", giving
            // "vivo_native_banner_1".
            String slot = "vivo_" + c[0].substring(4) + "_1";
            JsonObject nativeData = info.get("nativeData").asObject();
            assertEquals("file:///android_asset/ul_standin_ad_image.png", nativeData.get("url").asString());
            assertEquals(slot + " title", nativeData.get("title").asString());
            assertEquals(slot + " desc", nativeData.get("desc").asString());
            assertEquals("点击下载", nativeData.get("targetTitle").asString());
            JsonObject result = TestSupport.last("/c/openAdvResult");
            assertEquals(1, result.get("code").asInt());
            assertEquals(c[0], result.get("advId").asString());
            assertEquals(c[1] + "|success|||" + c[0] + "|" + c[0] + "_tag|vivo_n|" + slot,
                    vivoReports().get(vivoReports().size() - 1));
        }
        // Content keeps its first child, plus one ad view for each native type.
        assertEquals(1 + cases.length, content.getChildCount());
    }

    @Test
    public void cachedItemIsReusedClickedOnceAndClosed() {
        start();
        TestSupport.openAdv("adv_native_banner");
        TestSupport.openAdv("adv_native_banner");
        // the second open is served from the cache: no second ad on screen
        assertEquals(2, TestSupport.all("/c/openNativeAdvResult").size());
        assertEquals(2, content.getChildCount());

        TestSupport.send("/c/clickNativeAdv", gameData());
        JsonObject click = TestSupport.all("/c/clickNativeAdvResult").get(0);
        assertEquals(1, click.get("code").asInt());
        assertEquals("adv_native_banner", click.get("advId").asString());
        assertEquals("t2", click.get("tag").asString());
        assertEquals("u2", click.get("userData").asString());
        assertEquals(1, TestSupport.last("/c/clickAdvResult").get("code").asInt());
        assertEquals(1, clicksSeenBySdk());
        // A click uses up the item and removes its view.
        assertEquals(1, content.getChildCount());

        TestSupport.send("/c/clickNativeAdv", gameData());
        // A second click is not passed to the SDK, adds no click result and reports clickfailed
        // with empty ids.
        assertEquals(1, clicksSeenBySdk());
        assertEquals(1, TestSupport.all("/c/clickAdvResult").size());
        assertEquals(0, TestSupport.last("/c/clickNativeAdvResult").get("code").asInt());
        List<String> reports = vivoReports();
        assertEquals("banner|clicked|||adv_native_banner|t2|vivo_n|vivo_native_banner_1", reports.get(reports.size() - 2));
        assertEquals("banner|clickfailed|||adv_native_banner|t2||", reports.get(reports.size() - 1));

        // the clicked item is used up: the next open loads a new one
        TestSupport.openAdv("adv_native_banner");
        assertEquals(1, TestSupport.last("/c/openNativeAdvResult").get("code").asInt());
        assertEquals(2, content.getChildCount());

        TestSupport.send("/c/closeNativeAdv", gameData());
        JsonObject closed = TestSupport.last("/c/closeNativeAdvResult");
        assertEquals(1, closed.get("code").asInt());
        assertEquals("adv_native_banner", closed.get("advId").asString());
        assertEquals("u2", closed.get("userData").asString());
    }

    @Test
    public void cacherAskedBeforeItHasAnActivityFailsThenLoadsOnceItHasOne() {
        start();
        ULNativeAdvItemCacher cacher = new ULNativeAdvItemCacher(ULVivoNativeAdvItem::new);
        final List<Object> answers = new ArrayList<>();
        ULNativeAdvItemCacher.CacheCallback callback = new ULNativeAdvItemCacher.CacheCallback() {
            @Override
            public void onGetAdItem(JsonObject jParam, Object attachedAdItem) {
                answers.add(attachedAdItem);
            }

            @Override
            public void onGetAdItemFailed(JsonObject jParam, Object attachedAdItemExecutor, Object errorObj) {
                answers.add(errorObj);
            }
        };
        // Without an activity this fails with a message instead of loading; the load after
        // setActivity succeeds.
        cacher.getAdvItem("adv_native_banner", "vivo_native_banner_1", gameData(), callback);
        cacher.setActivity(game);
        cacher.getAdvItem("adv_native_banner", "vivo_native_banner_1", gameData(), callback);
        TestSupport.idle();
        assertEquals("showActivity is null", answers.get(0));
        assertTrue(answers.get(1) instanceof ULNativeAdvResponseDataItem);
    }

    @Test
    public void itemPastTheCacheTimeoutIsDisposedAndReplaced() throws Exception {
        // Set before start() so the value is read when the game starts; run(300) then lets the
        // item expire.
        ULCop.getCopJsonObject().set(ULCop.ADV_NATIVE_RESPONSE_CACHE_TIMEOUT, "100");
        start();
        TestSupport.openAdv("adv_native_banner");
        // Child 0 is the game's own view; child 1 is the ad.
        View first = content.getChildAt(1);
        TestSupport.run(300);
        TestSupport.openAdv("adv_native_banner");

        assertEquals(1, TestSupport.last("/c/openNativeAdvResult").get("code").asInt());
        assertNull(first.getParent());
        assertEquals(2, content.getChildCount());
    }
}
