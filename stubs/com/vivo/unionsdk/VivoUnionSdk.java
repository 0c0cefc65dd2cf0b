/**
 * Stand-in for the vivo account and pay SDK (not the real SDK), written for this project.
 * Pay answers unpaid (PAY_FAILED) unless a test calls setNextPayResult; login answers a local
 * test account; there are no missed orders unless a test calls addMissOrder; exit shows a plain
 * AlertDialog. Every result is posted to the main looper.
 */
package com.vivo.unionsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VivoUnionSdk {
    private static final String TAG = "VivoUnionSdk(stand-in)";

    public static final int PAY_PAID = 0;
    public static final int PAY_CANCELLED = 1;
    public static final int PAY_FAILED = 2;

    public static final String TEST_OPEN_ID = "test-open-id";
    public static final String TEST_USER_NAME = "test-user";
    public static final String TEST_AUTH_TOKEN = "test-auth-token";

    private static String sAppId;
    private static String sAppKey;
    private static VivoAccountCallback sAccountCallback;
    private static VivoMissOrderHandler sMissOrderHandler;
    /** Outcome of the next pay only; each pay puts it back to PAY_FAILED. */
    private static int sNextPayResult = PAY_FAILED;
    /** orderNo -> productId, in the order added. */
    private static final Map<String, String> sMissOrders = new LinkedHashMap<String, String>();

    private VivoUnionSdk() {
    }

    /** Records the app's credentials; nothing else. */
    public static void init(Application app, String appId, String appKey, boolean debug) {
        sAppId = appId;
        sAppKey = appKey;
        Log.i(TAG, "init appId=" + sAppId + " appKey set=" + (sAppKey != null && sAppKey.length() > 0) + " debug=" + debug);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    /** Answers the local test account through the registered account callback. */
    public static void login(Activity activity) {
        final VivoAccountCallback callback = sAccountCallback;
        if (callback == null) {
            Log.e(TAG, "login without an account callback");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(TEST_OPEN_ID, TEST_USER_NAME, TEST_AUTH_TOKEN);
            }
        });
    }

    public static void registerMissOrderEventHandler(VivoMissOrderHandler handler) {
        sMissOrderHandler = handler;
    }

    /** Sends every missed order not yet reported complete to the registered handler. */
    public static void queryMissOrders(String openId) {
        post(new Runnable() {
            @Override
            public void run() {
                VivoMissOrderHandler handler = sMissOrderHandler;
                if (handler == null) {
                    Log.e(TAG, "queryMissOrders without a handler");
                    return;
                }
                List<Map.Entry<String, String>> orders;
                synchronized (sMissOrders) {
                    orders = new ArrayList<Map.Entry<String, String>>(sMissOrders.entrySet());
                }
                for (Map.Entry<String, String> order : orders) {
                    handler.onMissOrder(order.getKey(), order.getValue());
                }
            }
        });
    }

    /** The order was delivered; it is no longer a missed order. */
    public static void reportOrderComplete(String orderNo) {
        synchronized (sMissOrders) {
            sMissOrders.remove(orderNo);
        }
    }

    /** price in fen. Answers sNextPayResult (PAY_FAILED unless a test set it), then resets it. */
    public static void pay(Activity activity, final String orderNo, String productName, String price,
                           final VivoPayCallback callback) {
        final int code;
        synchronized (VivoUnionSdk.class) {
            code = sNextPayResult;
            sNextPayResult = PAY_FAILED;
        }
        Log.i(TAG, "pay " + orderNo + " " + productName + " " + price + " -> " + code);
        post(new Runnable() {
            @Override
            public void run() {
                String msg = code == PAY_PAID ? "paid" : code == PAY_CANCELLED ? "cancelled by user" : "not paid";
                callback.onPayResult(code, msg, orderNo);
            }
        });
    }

    /** Shows the exit dialog on the activity: 退出 -> onExitConfirm, 取消 (or back) -> onExitCancel. */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onExitConfirm();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onExitCancel();
                            }
                        });
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onExitCancel();
                            }
                        });
                    }
                })
                .show();
    }

    // ---- test-only switches: nothing in src/main calls these ----

    /** Test only: the outcome of the next pay (PAY_PAID, PAY_CANCELLED or PAY_FAILED). */
    public static void setNextPayResult(int code) {
        if (code != PAY_PAID && code != PAY_CANCELLED && code != PAY_FAILED) {
            throw new IllegalArgumentException("unknown pay result " + code);
        }
        synchronized (VivoUnionSdk.class) {
            sNextPayResult = code;
        }
    }

    /** Test only: queues a paid order for productId (the game's payId) that was never completed. */
    public static void addMissOrder(String orderNo, String productId) {
        synchronized (sMissOrders) {
            sMissOrders.put(orderNo, productId);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
