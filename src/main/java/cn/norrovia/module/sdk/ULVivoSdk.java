package cn.norrovia.module.sdk;

import android.app.Activity;
import android.app.Application;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.unionsdk.VivoAccountCallback;
import com.vivo.unionsdk.VivoExitCallback;
import com.vivo.unionsdk.VivoMissOrderHandler;
import com.vivo.unionsdk.VivoPayCallback;
import com.vivo.unionsdk.VivoUnionSdk;

/**
 * The project's wrapper of vivo's account and pay SDK: init, login, pay, exit and missed orders;
 * every result goes to the PayCallback that ULVivo sets.
 */
public class ULVivoSdk {

    private static final String TAG = "ULVivoSdk";

    private static ULVivoSdk instance;

    //支付、退出结果回调（ULVivo 设置）
    private ULModuleBaseSdk.PayCallback callback;
    //最近登录的账号 openId
    private String openId;
    private boolean accountCallbackRegistered = false;
    private boolean missOrderHandlerRegistered = false;

    private ULVivoSdk() {
    }

    public static synchronized ULVivoSdk getInstance() {
        if (instance == null) {
            instance = new ULVivoSdk();
        }
        return instance;
    }

    //初始化 vivo 联运 SDK
    public void init(Application app, String appId, String appKey, boolean debug) {
        ULLog.i(TAG, "init appId=" + appId + " debug=" + debug);
        VivoUnionSdk.init(app, appId, appKey, debug);
    }

    //注册补单监听：SDK 推送的掉单作为支付成功交给游戏
    public void registerMissOrderEventHandler() {
        // Each login success calls this again, so the flag keeps it to a single handler.
        if (missOrderHandlerRegistered) {
            return;
        }
        missOrderHandlerRegistered = true;
        VivoUnionSdk.registerMissOrderEventHandler(new VivoMissOrderHandler() {
            @Override
            public void onMissOrder(String orderNo, String productId) {
                onMissOrderArrived(orderNo, productId);
            }
        });
    }

    public void setPayCallBack(ULModuleBaseSdk.PayCallback cb) {
        this.callback = cb;
    }

    //注册登录回调：登录成功后查询掉单
    public void registerAccountCallback(Activity activity) {
        // Marked first, so later login calls do not register again.
        accountCallbackRegistered = true;
        VivoUnionSdk.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onLoginSuccess(String openId, String userName, String authToken) {
                ULLog.i(TAG, "onLoginSuccess openId=" + openId + " userName=" + userName);
                ULVivoSdk.this.openId = openId;
                // 补单：查询掉单，结果由补单监听处理
                registerMissOrderEventHandler();
                // Queried on every login success, so orders never reported complete come back each
                // time.
                VivoUnionSdk.queryMissOrders(openId);
            }
        });
    }

    //登录（补单入口）
    public void login(Activity activity) {
        ULLog.i(TAG, "login");
        if (!accountCallbackRegistered) {
            registerAccountCallback(activity);
        }
        VivoUnionSdk.login(activity);
    }

    //退出游戏：SDK 退出弹框，确认 -> exitConfirm，取消 -> exitCancel
    public void exitGame(Activity activity, final JsonValue jsonAPIResult) {
        ULLog.i(TAG, "exitGame");
        // Without a callback neither confirm nor cancel is reported.
        if (callback == null) {
            ULLog.e(TAG, "exitGame: pay callback not set");
            return;
        }
        // A null activity counts as a cancel.
        if (activity == null) {
            ULLog.e(TAG, "exitGame: no activity, cancel");
            callback.exitCancel(jsonAPIResult);
            return;
        }
        VivoUnionSdk.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                ULLog.i(TAG, "onExitConfirm");
                callback.exitConfirm(jsonAPIResult);
            }

            @Override
            public void onExitCancel() {
                ULLog.i(TAG, "onExitCancel");
                callback.exitCancel(jsonAPIResult);
            }
        });
    }

    //支付：price 单位为分，结果带游戏的 payInfo（payId, userData）回调
    public void pay(Activity activity, final JsonObject payInfo, String price, String proName) {
        // A missing payId gives "" and an order number starting with "_".
        final String payId = ULTool.GetJsonVal(payInfo, "payId", "");
        // payId "p1" at time 123 gives "p1_123". Two pays of one payId in the same millisecond get
        // the same number.
        String orderNo = payId + "_" + System.currentTimeMillis();
        ULLog.i(TAG, "pay payId=" + payId + " price=" + price + " proName=" + proName + " orderNo=" + orderNo);
        // Checked after the order is logged, so a missing callback leaves a log line but starts no
        // pay.
        if (callback == null) {
            ULLog.e(TAG, "pay: pay callback not set");
            return;
        }
        VivoUnionSdk.pay(activity, orderNo, proName, price, new VivoPayCallback() {
            @Override
            public void onPayResult(int code, String msg, String orderNo) {
                ULLog.i(TAG, "onPayResult code=" + code + " msg=" + msg + " orderNo=" + orderNo);
                switch (code) {
                    // Only PAY_PAID is success. Every code other than cancel is a failure.
                    case VivoUnionSdk.PAY_PAID:
                        callback.paySuccess(payInfo, false);
                        break;
                    case VivoUnionSdk.PAY_CANCELLED:
                        callback.payCancel(payInfo, false);
                        break;
                    default:
                        callback.payFailed(payInfo, false);
                        break;
                }
            }
        });
    }

    //掉单：作为支付成功交给游戏，再告诉 SDK 已完成
    private void onMissOrderArrived(String orderNo, String productId) {
        ULLog.i(TAG, "onMissOrder orderNo=" + orderNo + " payId=" + productId);
        if (callback == null) {
            // 未报完成，下次查询时会再次下发
            ULLog.e(TAG, "onMissOrder: pay callback not set, order kept");
            return;
        }
        JsonObject payInfo = new JsonObject();
        // The SDK's productId stands in as payId. The game's userData is not available here, so it
        // is empty.
        payInfo.add("payId", productId == null ? "" : productId);
        payInfo.add("userData", "");
        // paySuccess runs before reportOrderComplete, so if it throws, the order stays open and
        // returns on the next query.
        callback.paySuccess(payInfo, false);
        VivoUnionSdk.reportOrderComplete(orderNo);
    }
}
