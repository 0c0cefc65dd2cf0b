package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import cn.norrovia.TestSupport;
import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ULVivoAdvTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
    }

    /**
     * Every received command in order of arrival, used to check order and that nothing extra was
     * sent.
     */
    private static List<String> cmds() {
        List<String> list = new ArrayList<>();
        for (JsonObject message : TestSupport.received) {
            list.add(message.get("cmd").asString());
        }
        return list;
    }

    /** The events (and reasons) of the account-task reports of ULVivoAdv for type. */
    private static List<String> reports(String type) {
        List<String> list = new ArrayList<>();
        for (String line : TestSupport.accountTasks()) {
            // The limit -1 keeps empty fields, so f[4] exists even when the reason is empty. For
            // example, "...|video|failed|adv not play completed|..." gives "failed:adv not play
            // completed".
            String[] f = line.split("\\|", -1);
            if (line.startsWith("3|ULVivoAdv|" + type + "|")) {
                list.add(f[4].isEmpty() ? f[3] : f[3] + ":" + f[4]);
            }
        }
        return list;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the exact runtime class, not on its
        // superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private View find(String tag) {
        return game.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void videoCompletedThenClosedSucceedsAndReportsEachStep() {
        TestSupport.openAdv("adv_video");
        // Sound is paused at open, but the result waits for the close.
        assertEquals(1, TestSupport.all("/c/pauseSound").size());
        assertNull(TestSupport.last("/c/openAdvResult"));
        TestSupport.tap(game, "vivo.video.complete");
        TestSupport.tap(game, "vivo.video.close");

        // The result is sent before the sound resumes.
        assertEquals("[/c/pauseSound, /c/openAdvResult, /c/resumeSound]", cmds().toString());
        JsonObject result = TestSupport.last("/c/openAdvResult");
        assertEquals(1, result.get("code").asInt());
        assertEquals("adv_video", result.get("advId").asString());
        assertEquals("adv_video_tag", result.get("tag").asString());
        assertEquals("u1", result.get("userData").asString());
        assertEquals("video", result.get("type").asString());
        assertEquals("show", result.get("rewardType").asString());
        assertNull(find("vivo.video.close"));
        assertEquals("[branchAdvRequest, playStart, playCompletion, success]", reports("video").toString());
        assertEquals("3|ULVivoAdv|video|success|||adv_video|adv_video_tag||vivo_video_1",
                TestSupport.accountTasks().get(TestSupport.accountTasks().size() - 1));
    }

    @Test
    public void videoClosedEarlyFailsWithoutFallingThrough() {
        TestSupport.openAdv("adv_video");
        TestSupport.tap(game, "vivo.video.close");

        // An early close gives one failed result and nothing else; no Toutiao video is opened in
        // its place.
        assertEquals("[/c/pauseSound, /c/openAdvResult, /c/resumeSound]", cmds().toString());
        JsonObject result = TestSupport.last("/c/openAdvResult");
        assertEquals(0, result.get("code").asInt());
        assertEquals("哎呀，广告走丢啦!", result.get("msg").asString());
        assertNull(find("toutiao.video.close"));
        assertEquals("[branchAdvRequest, playStart, failed:adv not play completed]", reports("video").toString());
    }

    @Test
    public void interstitialShowsClicksAndCloses() {
        TestSupport.openAdv("adv_inter");
        JsonObject result = TestSupport.last("/c/openAdvResult");
        assertEquals(1, result.get("code").asInt());
        assertEquals("interstitial", result.get("type").asString());
        TestSupport.tap(game, "vivo.inter.click");
        assertEquals(1, TestSupport.last("/c/clickAdvResult").get("code").asInt());
        assertEquals("adv_inter", TestSupport.last("/c/clickAdvResult").get("advId").asString());
        TestSupport.tap(game, "vivo.inter.close");

        assertNull(find("vivo.inter.close"));
        // The interstitial pauses no sound, and its close sends no message.
        assertEquals("[/c/openAdvResult, /c/clickAdvResult]", cmds().toString());
        assertEquals("[branchAdvRequest, success, clicked]", reports("interstitial").toString());
    }

    @Test
    public void bannerShowsHidesReshowsAndIsRemovedByType() throws Exception {
        TestSupport.openAdv("adv_banner");
        assertEquals(1, TestSupport.last("/c/openAdvResult").get("code").asInt());
        // The banner container is the grandparent of the ad's click view.
        View container = (View) find("vivo.banner.click").getParent().getParent();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertNotEquals(0, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        TestSupport.tap(game, "vivo.banner.click");
        assertEquals(1, TestSupport.last("/c/clickAdvResult").get("code").asInt());

        // a second open while it is visible fails; a refresh failure keeps the banner
        TestSupport.openAdv("adv_banner");
        assertEquals(0, TestSupport.last("/c/openAdvResult").get("code").asInt());
        Object module = null;
        // The last ULVivoAdv in the static module list is kept.
        for (Object m : (List<?>) getStatic(NorroViaManager.class, "modules")) {
            module = m instanceof ULVivoAdv ? m : module;
        }
        Object loader = ((Map<?, ?>) field(module, "bannerLoaderMap")).get("adv_banner");
        ((IAdListener) field(loader, "listener")).onAdFailed(new VivoAdError(500, "refresh"));
        TestSupport.idle();
        assertEquals(2, TestSupport.all("/c/openAdvResult").size());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(container, find("vivo.banner.click").getParent().getParent());

        // closeAdv only hides the banner (GONE), so the next open shows the same container again.
        TestSupport.send("/c/closeAdv", new JsonObject().add("advId", "adv_banner").add("tag", "t").add("userData", "u2"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, TestSupport.last("/c/closeAdvResult").get("code").asInt());
        assertEquals("adv_banner", TestSupport.last("/c/closeAdvResult").get("advId").asString());
        TestSupport.openAdv("adv_banner");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, TestSupport.last("/c/openAdvResult").get("code").asInt());

        // Unlike closeAdv, closing by type detaches the container.
        TestSupport.send("/c/closeAllAdvByType", new JsonObject().add("type", "banner").add("userData", "u3"));
        assertNull(container.getParent());
        assertNull(find("vivo.banner.click"));
        JsonObject closed = TestSupport.last("/c/closeAllAdvByTypeResult");
        assertEquals(1, closed.get("code").asInt());
        assertEquals("banner", closed.get("type").asString());
        assertEquals("u3", closed.get("userData").asString());
        assertEquals("[branchAdvRequest, success, clicked, branchAdvRequest, failed:banner is currently on display, "
                + "failed:code=500;msg=refresh, branchAdvRequest]", reports("banner").toString());
    }

    @Test
    public void bannerClosedByTheUserCannotBeClosedAgainAndCloseWhileLoadingFailsTheOpen() {
        TestSupport.openAdv("adv_banner");
        View container = (View) find("vivo.banner.close").getParent().getParent();
        // The user's close detaches the banner without another open result, so a later closeAdv
        // finds nothing and gets code 0.
        TestSupport.tap(game, "vivo.banner.close");
        assertNull(container.getParent());
        assertEquals(1, TestSupport.all("/c/openAdvResult").size());

        TestSupport.send("/c/closeAdv", new JsonObject().add("advId", "adv_banner"));
        assertEquals(0, TestSupport.last("/c/closeAdvResult").get("code").asInt());

        // the next open loads a new banner; a closeAdv while it loads fails that open and hides it
        NorroViaManager.onJsonRpcCall("{\"cmd\":\"/c/openAdv\",\"data\":{\"advId\":\"adv_banner\"}}");
        shadowOf(Looper.getMainLooper()).runOneTask();
        TestSupport.send("/c/closeAdv", new JsonObject().add("advId", "adv_banner"));
        assertEquals(0, TestSupport.last("/c/openAdvResult").get("code").asInt());
        assertEquals(1, TestSupport.last("/c/closeAdvResult").get("code").asInt());
        // The banner that finishes loading after the close stays hidden.
        View loaded = (View) find("vivo.banner.close").getParent().getParent();
        assertEquals(View.GONE, loaded.getVisibility());
        assertEquals(2, TestSupport.all("/c/openAdvResult").size());
    }
}
