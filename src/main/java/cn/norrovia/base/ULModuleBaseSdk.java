package cn.norrovia.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * A channel module: pay and exit go to the module with the highest priority for them.
 */
public abstract class ULModuleBaseSdk extends ULModuleBase {
    private static final String TAG = "ULModuleBaseSdk";

    public static final int PAY_PRIORITY_CHANNEL = 100;
    public static final int EXIT_PRIORITY_CHANNEL = 100;

    public enum payState {
        paySuccess,
        payFailed,
        payCancel,
    }

    public enum exitState {
        exitConfirm,
        exitCancel,
    }

    public enum sortLoopLevel {
    }

    public static class ULPriority {
        private int payPriority = -1;
        private int exitPriority = -1;

        public int getPayPriority() {
            return payPriority;
        }

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public int getExitPriority() {
            return exitPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }

    /**
     * What a channel SDK reports back about a payment or the exit dialog.
     */
    public interface PayCallback {
        void paySuccess(JsonObject payInfo, boolean isSubThread);

        void payCancel(JsonObject payInfo, boolean isSubThread);

        void payFailed(JsonObject payInfo, boolean isSubThread);

        void exitConfirm(JsonValue jsonAPIResult);

        void exitCancel(JsonValue jsonAPIResult);

        JsonObject getPayInfoObj(String payId);
    }

    public ULPriority ulPriority = new ULPriority();

    public abstract void onExitGame(JsonValue jsonAPIResult);

    public abstract void onExitGameResult(exitState state);

    public abstract void onOpenMoreGame(JsonValue jsonAPIResult);

    public abstract void onOpenPay(JsonValue jsonAPIResult);

    public abstract sortLoopLevel getSortLevel();

    public abstract void onPayResult(payState state);

    /**
     * Tells the module and the game how a payment ended, on the main thread.
     */
    public void payResult(final payState state, final JsonObject payInfo, boolean isSubThread) {
        Runnable result = new Runnable() {
            @Override
            public void run() {
                onPayResult(state);
                int code = state == payState.paySuccess ? 1 : state == payState.payCancel ? 2 : 0;
                JsonObject args = new JsonObject();
                args.add("code", code);
                args.add("msg", state.name());
                args.add("payId", ULTool.GetJsonVal(payInfo, "payId", ""));
                args.add("userData", ULTool.GetJsonVal(payInfo, "userData", ""));
                NorroViaManager.JsonRpcCall("/c/openPayResult", args);
            }
        };
        if (isSubThread) {
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            result.run();
        }
    }

    /**
     * Tells the module and the game how the exit dialog ended; on confirm the game closes.
     */
    public void exitGameResult(exitState state, JsonValue jsonAPIResult) {
        onExitGameResult(state);
        JsonObject args = new JsonObject();
        args.add("code", state == exitState.exitConfirm ? 1 : 0);
        NorroViaManager.JsonRpcCall("/c/exitGameResult", args);
        Activity gameActivity = NorroViaManager.getGameActivity();
        if (state == exitState.exitConfirm && gameActivity != null) {
            gameActivity.finish();
        }
    }

    /**
     * The config object stored under key, or null.
     */
    public JsonObject getPayInfoObj(String key) {
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), key, null);
    }
}
