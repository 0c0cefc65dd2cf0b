/*
 * Connects the vivo channel SDK to the module framework for payment, game exit and account tasks.
 * onInitModule gives this module channel pay and exit priority, registers event listeners, builds
 * the PayCallback and hands it to ULVivoSdk, then registers the account callback on the game
 * activity. Pay requests arrive as events or through onOpenPay, which looks up price and product
 * name by payId and starts the SDK payment on the main thread. onPayResult turns a pay state into
 * an account-task event. mPrice is shared between request and result, so each result carries the
 * price of the latest request.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULVivo extends ULModuleBaseSdk implements ULILifeCycle {

    private static final String TAG = "ULVivo";
    private String mPrice = "0";

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        ulPriority.setPayPriority(PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(EXIT_PRIORITY_CHANNEL);

        addListener();
        // initPayCallback must run before setPayCallBack, because until then the callback field is
        // null and the SDK would be given null.
        initPayCallback();
        ULVivoSdk.getInstance().setPayCallBack(callback);

        ULVivoSdk.getInstance().registerAccountCallback(NorroViaManager.getGameActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onCreate() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        // An existing payInfo is merged with the vivo pay table. When there is no payInfo, the
        // vivo table is used as it is. When both are absent, payInfo stays unset.
        JsonObject payInfo = ULTool.GetJsonValObject(channelInfo, "payInfo", null);
        if(payInfo != null){
            channelInfo.set("payInfo", ULTool.mergeJson(payInfo, getPayInfoObj("s_sdk_pay_vivo_pay_info"), false));
        }else if(getPayInfoObj("s_sdk_pay_vivo_pay_info") != null){
            channelInfo.set("payInfo", getPayInfoObj("s_sdk_pay_vivo_pay_info"));
        }
        //设置sdk渠道支持第三方退出游戏
        channelInfo.set("isThirdExit", true);
        // Results are written into channelInfo in place, and the return value carries nothing.
        return null;
    }

    //支付回调
    private PayCallback callback;
    //创建支付回调
    private void initPayCallback(){
        // Each SDK outcome is forwarded, with its matching state, to the base handlers payResult
        // or exitGameResult, and the isSubThread flag is passed through unchanged. getPayInfoObj
        // lets the SDK read the pay table through this module.
        callback = new PayCallback() {
            @Override
            public void paySuccess(JsonObject payInfo, boolean isSubThread) {
                payResult(payState.paySuccess, payInfo, isSubThread);
            }

            @Override
            public void payCancel(JsonObject payInfo, boolean isSubThread) {
                payResult(payState.payCancel, payInfo, isSubThread);
            }

            @Override
            public void payFailed(JsonObject payInfo, boolean isSubThread) {
                payResult(payState.payFailed, payInfo, isSubThread);
            }

            @Override
            public void exitConfirm(JsonValue jsonAPIResult) {
                exitGameResult(ULModuleBaseSdk.exitState.exitConfirm, jsonAPIResult);
            }

            @Override
            public void exitCancel(JsonValue jsonAPIResult) {
                exitGameResult(ULModuleBaseSdk.exitState.exitCancel, jsonAPIResult);
            }

            @Override // 根据payId返回PayInfo对象
            public JsonObject getPayInfoObj(String payId) {
                return ULVivo.this.getPayInfoObj(payId);
            }
        };
    }

    //注册支付、退出和补单事件监听
    private void addListener(){
        // Both pay events are registered at priority -1 and stop immediate propagation, so later
        // listeners for the same event do not receive it. The event data is cast to JsonValue and
        // sent to onOpenPay.
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue)event.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOpenVivoPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue)event.data);
            }
        });
        // The handler does nothing when the event fires.
        ULEventDispatcher.getInstance().addEventListener("eventHasThirdExit", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
            }
        });
        // A reissue click only starts an SDK login on the game activity, and no pay call is made
        // here.
        ULEventDispatcher.getInstance().addEventListener("eventOpenReissue", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // 补单点击事件
                ULVivoSdk.getInstance().login(NorroViaManager.getGameActivity());
            }
        });
    }

    @Override
    public void onExitGame(final JsonValue jsonAPIResult) {
        // Posting to the main looper runs the SDK exit call on the UI thread, whichever thread
        // called onExitGame.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ULVivoSdk.getInstance().exitGame(NorroViaManager.getGameActivity(),jsonAPIResult);
            }
        });

    }

    @Override
    public void onExitGameResult(exitState state) {
    }

    @Override
    public void onOpenMoreGame(JsonValue jsonAPIResult) {
    }

    @Override
    public void onOpenPay(final JsonValue jsonAPIResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A requestPay account task is dispatched before the payment starts, with the
                // middle three slots left empty.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("2","","","","requestPay"));
                JsonObject payJson = jsonAPIResult.asObject();
                String payId=payJson.get("payId").asString();
                // The vivo pay table is keyed by payId. For example, payId "p1" mapped to
                // {price:"600", proName:"Gems"} sets mPrice to "600". A missing entry gives price
                // "0" and an empty product name.
                JsonObject payInfoObj = ULTool.GetJsonValObject(getPayInfoObj("s_sdk_pay_vivo_pay_info"),payId,null);
                mPrice = ULTool.GetJsonVal(payInfoObj,"price","0");
                String proName = ULTool.GetJsonVal(payInfoObj,"proName","");
                ULVivoSdk.getInstance().pay(NorroViaManager.getGameActivity(),payJson, mPrice, proName);
            }
        });
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    public String onJsonAPI(String json) {
        return null;
    }

    @Override
    public sortLoopLevel getSortLevel() {
        return null;
    }

    @Override
    public void onPayResult(payState state) {
        // Each state dispatches the same account task with source ULVivo and the price as mPrice
        // divided by 100, so "600" becomes "6.0" and the default "0" becomes "0.0". Only the final
        // status word differs between states. mPrice must hold a numeric string, since
        // Float.parseFloat is applied to it, and states not listed dispatch nothing.
        switch (state){
            case paySuccess:
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("2",
                        "ULVivo","",
                        String.valueOf(Float.parseFloat(mPrice)/100f),
                        "success"));
                // 支付成功
                break;
            case payFailed:
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("2",
                        "ULVivo","",
                        String.valueOf(Float.parseFloat(mPrice)/100f),
                        "failed"));
                // 支付失败
                break;
            case payCancel:
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("2",
                        "ULVivo","",
                        String.valueOf(Float.parseFloat(mPrice)/100f),
                        "cancel"));
                // 取消支付
                break;
        }
    }
}
