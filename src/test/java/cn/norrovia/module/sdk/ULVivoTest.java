package cn.norrovia.module.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.game.GameActivity;

import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.VivoUnionSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ULVivoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        // the stand-in keeps these in statics: leave no pay outcome or missed order behind
        VivoUnionSdk.setNextPayResult(VivoUnionSdk.PAY_FAILED);
        Field orders = VivoUnionSdk.class.getDeclaredField("sMissOrders");
        orders.setAccessible(true);
        ((Map<?, ?>) orders.get(null)).clear();
    }

    /** Pays payId and returns the game's /c/openPayResult and the account-task reports it made. */
    private static JsonObject pay(String payId, String userData, List<String> reports) {
        // Counts are taken first because reports and results pile up across pays in one test. Only
        // what this pay added is kept.
        int before = TestSupport.accountTasks().size();
        int results = TestSupport.all("/c/openPayResult").size();
        TestSupport.send("/c/openPay", new JsonObject().add("payId", payId).add("userData", userData));
        List<String> tasks = TestSupport.accountTasks();
        reports.addAll(tasks.subList(before, tasks.size()));
        // Each openPay must answer exactly once, whatever the outcome.
        assertEquals(results + 1, TestSupport.all("/c/openPayResult").size());
        return TestSupport.last("/c/openPayResult");
    }

    /**
     * Codes as the pay test shows them: 0 failed, 1 paid, 2 cancelled.
     */
    private static void assertPay(JsonObject result, int code, String payId, String userData) {
        assertEquals(code, result.get("code").asInt());
        assertEquals(payId, result.get("payId").asString());
        assertEquals(userData, result.get("userData").asString());
    }

    @Test
    public void payAnswersFailedPaidOrCancelledAndReportsEachOutcome() {
        TestSupport.startGame();
        List<String> reports = new java.util.ArrayList<>();

        // the stand-in's default: not paid
        assertPay(pay("diamond_60", "u1", reports), 0, "diamond_60", "u1");
        // The price "600" of diamond_60 in the pay info is reported as 6.0, so prices are divided
        // by 100.
        assertEquals(Arrays.asList("2||||requestPay", "2|ULVivo||6.0|failed"), reports);

        reports.clear();
        VivoUnionSdk.setNextPayResult(VivoUnionSdk.PAY_PAID);
        assertPay(pay("diamond_300", "u2", reports), 1, "diamond_300", "u2");
        assertEquals(Arrays.asList("2||||requestPay", "2|ULVivo||30.0|success"), reports);

        reports.clear();
        VivoUnionSdk.setNextPayResult(VivoUnionSdk.PAY_CANCELLED);
        assertPay(pay("diamond_60", "u3", reports), 2, "diamond_60", "u3");
        assertEquals(Arrays.asList("2||||requestPay", "2|ULVivo||6.0|cancel"), reports);

        // a payId without a pay item: price 0, and the outcome was set for one pay only
        reports.clear();
        assertPay(pay("unknown_item", "u4", reports), 0, "unknown_item", "u4");
        assertEquals(Arrays.asList("2||||requestPay", "2|ULVivo||0.0|failed"), reports);
    }

    @Test
    public void openPayWithNoChannelListenerAnswersFailed() {
        TestSupport.startGame();
        // Without this listener the pay must still get exactly one failed answer, neither none nor
        // two.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowChannelPay");
        TestSupport.send("/c/openPay", new JsonObject().add("payId", "diamond_60").add("userData", "u1"));
        assertPay(TestSupport.last("/c/openPayResult"), 0, "diamond_60", "u1");
        assertEquals(1, TestSupport.all("/c/openPayResult").size());
    }

    private static void chooseInExitDialog(int button) {
        TestSupport.send("/c/exitGame", new JsonObject());
        // Each exitGame opens a new dialog, so the latest is the one just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the work the click posted, so the result exists before the asserts.
        TestSupport.idle();
    }

    @Test
    public void exitDialogCancelKeepsTheGameAndConfirmFinishesIt() {
        GameActivity game = TestSupport.startGame().get();

        chooseInExitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, TestSupport.last("/c/exitGameResult").get("code").asInt());
        assertFalse(game.isFinishing());

        chooseInExitDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, TestSupport.last("/c/exitGameResult").get("code").asInt());
        assertEquals(2, TestSupport.all("/c/exitGameResult").size());
        assertTrue(game.isFinishing());
    }

    @Test
    public void reissueLogsInAndDeliversEachMissedOrderOnceAsPaid() {
        // Orders are queued before the game starts. No result right after start shows that startup
        // alone delivers none.
        VivoUnionSdk.addMissOrder("order_1", "diamond_60");
        VivoUnionSdk.addMissOrder("order_2", "diamond_300");
        TestSupport.startGame();
        assertTrue(TestSupport.all("/c/openPayResult").isEmpty());

        // before any pay was opened
        TestSupport.send("/c/openReissue", new JsonObject());
        List<JsonObject> results = TestSupport.all("/c/openPayResult");
        assertEquals(2, results.size());
        // Reissued orders carry an empty userData, as no openPay preceded them.
        assertPay(results.get(0), 1, "diamond_60", "");
        assertPay(results.get(1), 1, "diamond_300", "");

        // delivered orders were reported complete, so they do not come again
        TestSupport.send("/c/openReissue", new JsonObject());
        assertEquals(2, TestSupport.all("/c/openPayResult").size());
    }

    @Test
    public void channelInfoHasTheVivoPayItemsAndThirdPartyExit() {
        TestSupport.startGame();
        TestSupport.send("/c/getChannelInfo", new JsonObject());
        JsonObject info = TestSupport.last("/c/getChannelInfoResult");
        assertEquals(ULConfig.getConfigJsonObject().get("s_sdk_pay_vivo_pay_info"), info.get("payInfo"));
        assertEquals("600", info.get("payInfo").asObject().get("diamond_60").asObject().get("price").asString());
        assertTrue(info.get("isThirdExit").asBoolean());
    }
}
