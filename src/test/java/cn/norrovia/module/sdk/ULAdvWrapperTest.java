package cn.norrovia.module.sdk;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static cn.norrovia.module.sdk.ULAdvWrapperManager.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ULAdvWrapperTest {
    /**
     * Static because the nested wrapper classes are static and record into it; setUp clears it.
     */
    static final List<String> made = Collections.synchronizedList(new ArrayList<String>());
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records the name of every callback call. Returning null is fine for void methods, but a
     * primitive return type would throw NullPointerException.
     */
    final ULIAdvWrapperCallBack cb = (ULIAdvWrapperCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ULIAdvWrapperCallBack.class}, (p, m, a) -> {
                calls.add(m.getName());
                return null;
            });
    Activity act;

    public static class Banner extends ULBannerWrapper {
        public Banner(Activity a, String id, ULIAdvWrapperCallBack c) { super(a, id, c); }
        /**
         * Records each construction, so the test can tell whether a wrapper was built again.
         */
        @Override protected void init() { made.add(getAdPlatformId()); }
        @Override public void load() { }
        @Override public void show(JsonObject j) { setAdvJson(j); setShowing(true); }
        /**
         * The close callback is sent only when the last flag is true.
         */
        @Override public void hide(JsonObject j, boolean l) { setShowing(false); if (l) callBack.showCloseResultSuccess(j); }
        @Override public void close(JsonObject j, boolean l) { hide(j, l); made.add("closed " + getAdPlatformId()); }
        @Override public void destroy() { made.add("destroyed " + getAdPlatformId()); }
    }

    public static class Video extends ULVideoWrapper {
        public Video(Activity a, String id, ULIAdvWrapperCallBack c) { super(a, id, c); }
        @Override protected void init() { }
        @Override public void load() { }
        @Override public void show(JsonObject j) { setShowing(true); }
        @Override public void destroy() { }
    }

    public static class Tpl extends ULTemplateWrapper {
        public Tpl(Activity a, String id, ULIAdvWrapperCallBack c) { super(a, id, c); }
        @Override public void load() { }
        @Override public void show(JsonObject j) { }
        @Override public void destroy() { }
    }

    public static class Splash extends ULSplashWrapper {
        public Splash(Activity a, String id, ULIAdvWrapperCallBack c) { super(a, id, c); }
        @Override public void load() { }
        @Override public void show(JsonObject j) { }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Wrapper state lives in the manager's statics across tests, so it is emptied here.
        ULAdvWrapperManager.destroy();
        made.clear();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JsonObject adv(String advId) {
        return new JsonObject().add("gameAdvData", new JsonObject().add("advId", advId).add("tag", advId + "_tag"));
    }

    @Test
    public void managerBuildsWrappersOnceFromConfigAndRoutesByKind() {
        // a pid with no wrappers yet: nothing to hide, no advJson
        hideBanner("P", null, true);
        assertNull(getAdvJsonById("P", "adv_banner"));
        // "a|0||b" builds only a and b; the "0" and the empty part build nothing.
        ULConfig.getConfigJsonObject().set("my_key", "a|0||b");
        createMultiAdvWrapperByIdConfig(act, "P", "my_key", cb, Banner.class);
        // A second call with the same pid and key builds nothing new, because wrappers are kept
        // per pid and id.
        createMultiAdvWrapperByIdConfig(act, "P", "my_key", cb, Banner.class);
        assertEquals(Arrays.asList("a", "b"), made);
        Banner a = (Banner) getAdvWrapper(act, "P", "a", cb, Banner.class);
        // isShowing asks by ad kind across all pids, so a video under pid V counts.
        getAdvWrapper(act, "V", "v", cb, Video.class).show(null);
        assertTrue(isShowing(TYPE_VIDEO));
        assertFalse(isShowing(TYPE_BANNER));
        JsonObject j = adv("adv_banner");
        a.show(j);
        assertTrue(isShowing(TYPE_BANNER));
        assertFalse(isShowing(TYPE_INTERSTITIAL) || isShowing(TYPE_SPLASH));
        // Matched by gameAdvData.advId, and the same instance that was passed to show is returned.
        assertSame(j, getAdvJsonById("P", "adv_banner"));
        assertNull(getAdvJsonById("P", "adv_other"));

        hideBanner("P", j, false);
        assertFalse(isShowing(TYPE_BANNER));
        a.show(j);
        // An advId that matches nothing leaves the banner showing and sends no callback.
        closeAdvById("P", j, "adv_other", true);
        assertTrue(a.isShowing() && calls.isEmpty());
        closeAdvById("P", j, "adv_banner", false);
        assertFalse(a.isShowing());
        a.show(j);
        // closeBanner closes every banner of the pid, including b, which never showed.
        closeBanner("P", j, false);
        assertFalse(a.isShowing());
        assertTrue(made.containsAll(Arrays.asList("closed a", "closed b")));

        ULAdvWrapperManager.destroy();
        assertTrue(made.containsAll(Arrays.asList("destroyed a", "destroyed b")));
        assertFalse(isShowing(TYPE_VIDEO));
        // After destroy the cache is empty, so asking again builds a new wrapper.
        assertNotSame(a, getAdvWrapper(act, "P", "a", cb, Banner.class));
    }

    /**
     * getRule returns 0 when the verb is not set on the params.
     */
    private static int rule(FrameLayout c, int verb) {
        return ((RelativeLayout.LayoutParams) c.getLayoutParams()).getRule(verb);
    }

    @Test
    public void templatesPlaceTheirContainerByGravityAndCloseAsBanner() {
        // Only adv_top is placed at the top; advIds listed in no group are placed at the bottom.
        ULConfig.getConfigJsonObject().get("s_sdk_common_base_adv_info").asObject().add("top_group",
                JsonObject.readFrom("{\"type\":\"banner\",\"gravity\":\"top\",\"group\":[\"adv_top\"]}"));
        Tpl bottom = (Tpl) getAdvWrapper(act, "T", "t1", cb, Tpl.class);
        Tpl top = (Tpl) getAdvWrapper(act, "T", "t2", cb, Tpl.class);
        Tpl inter = (Tpl) getAdvWrapper(act, "T", "t3", cb, Tpl.class);
        bottom.setType(ULTemplateWrapper.TYPE_BANNER);
        top.setType(ULTemplateWrapper.TYPE_BANNER);
        inter.setType(ULTemplateWrapper.TYPE_INTERSTITIAL);
        // setType attaches the root right away, yet nothing counts as showing until an advJson is
        // set.
        assertNotNull(bottom.getTemplateRoot().getParent());
        assertNotNull(inter.getTemplateRoot().getParent());
        assertFalse(isShowing(TYPE_BANNER));

        bottom.setAdvJson(adv("adv_unlisted"));
        FrameLayout c1 = bottom.getTemplateContainer();
        assertSame(bottom.getTemplateRoot(), c1.getParent());
        assertNotEquals(0, rule(c1, RelativeLayout.ALIGN_PARENT_BOTTOM));
        top.setAdvJson(adv("adv_top"));
        FrameLayout c2 = top.getTemplateContainer();
        assertNotEquals(0, rule(c2, RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, rule(c2, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(isShowing(TYPE_BANNER));
        assertFalse(isShowing(TYPE_INTERSTITIAL));
        inter.setAdvJson(adv("adv_inter"));
        assertNotEquals(0, rule(inter.getTemplateContainer(), RelativeLayout.CENTER_IN_PARENT));
        assertTrue(isShowing(TYPE_INTERSTITIAL));

        // Closing by one banner advId closes every banner template of the pid and leaves the
        // interstitial. Removal is posted, hence the idle.
        closeTemplate("T", adv("adv_top"), true);
        TestSupport.idle();
        assertNull(c1.getParent());
        assertNull(c2.getParent());
        assertFalse(isShowing(TYPE_BANNER));
        assertTrue(isShowing(TYPE_INTERSTITIAL));
        assertEquals(Arrays.asList("showCloseResultSuccess", "showCloseResultSuccess"), calls);
    }

    @Test
    public void splashTimesOutToTheNextAdvAndLeavesAfterShowAndClick() throws Exception {
        // The splash container is attached as soon as the wrapper is built.
        Splash late = new Splash(act, "slot_s", cb);
        FrameLayout container = late.getSplashContainer();
        assertNotNull(container.getParent());
        late.setAdvJson(adv("sdk_splash"));
        late.setSplashTimeoutMillis(300);
        // After 300 ms without a stop, this one removes its container, asks for the next ad and
        // reports the failure.
        late.startRequestTimeoutTask("7");
        Splash inTime = new Splash(act, "slot_i", cb);
        inTime.setSplashTimeoutMillis(300);
        inTime.startRequestTimeoutTask("8");
        inTime.stopTimeoutTask();
        TestSupport.run(900);
        assertNull(container.getParent());
        assertNotNull(inTime.getSplashContainer().getParent());
        assertEquals(Arrays.asList("showNextAdv"), calls);
        // The module field of the report is the argument given to startRequestTimeoutTask.
        assertEquals(Arrays.asList("3|7|splash|failed|request time is too lang||sdk_splash|sdk_splash_tag||slot_s"),
                TestSupport.accountTasks());

        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper finishes this static activity when it leaves the splash.
        ULSplashActivity.splashActivity = splash;
        // Leaving needs both shown and clicked: the first two resumes keep the splash, and only
        // the third finishes it and drops the container.
        inTime.onResume();
        inTime.setSplashShown(true);
        inTime.onResume();
        assertFalse(splash.isFinishing());
        inTime.setClicked(true);
        inTime.onResume();
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        assertNull(inTime.getSplashContainer());
    }
}
