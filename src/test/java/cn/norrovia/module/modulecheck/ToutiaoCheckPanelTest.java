package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoCheckPanelTest {
    private static final String ADV = "穿山甲(VC)广告:";
    private static final String NATIVE = "穿山甲(VC)原生广告:";
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Turns on the module check panel; this must be set before the game starts.
        ULConfig.getConfigJsonObject().set("s_sdk_module_check", true);
        game = TestSupport.startGame().get();
        TestSupport.idle();
    }

    /** Picks item i of the titled panel's spinner, taps "点击展示" and returns the panel's callback text. */
    private TextView show(String title, int i) {
        ArrayList<View> found = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the title, so each panel is found by its text.
        assertEquals(1, found.size());
        ViewGroup row = (ViewGroup) found.get(0).getParent();
        ((Spinner) row.getChildAt(2)).setSelection(i, false);
        TestSupport.idle();
        assertTrue(row.getChildAt(4).performClick());
        TestSupport.idle();
        return (TextView) ((ViewGroup) row.getParent()).getChildAt(0);
    }

    @Test
    public void defaultAndUnservedTypesToast() {
        // Item 0 selects no ad and only toasts.
        show(ADV, 0);
        assertEquals("请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        show(ADV, 3); // banner: no module serves eventShowToutiaoBannerAdv
        assertEquals("请检查cop是否配置该广告!", ShadowToast.getTextOfLatestToast());
        // Each of the two taps toasted once.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void videoThroughThePanelShowsTheCallbackText() {
        TextView text = show(ADV, 2);
        // A skipped video sends code 0 and shows its text in the panel without a toast.
        TestSupport.tap(game, "toutiao.video.skip");
        assertEquals("跳过视频", text.getText().toString());
        assertEquals(0, TestSupport.last("/c/openAdvResult").get("code").asInt());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nativeBannerThroughThePanelShowsTheAdInfo() {
        TextView text = show(NATIVE, 2);
        // The callback text holds the ad's info as JSON.
        assertTrue(text.getText().toString(), text.getText().toString().contains("\"title\":\"Toutiao ad toutiao_native_1\""));
        assertEquals(1, TestSupport.last("/c/openNativeAdvResult").get("code").asInt());
    }
}
