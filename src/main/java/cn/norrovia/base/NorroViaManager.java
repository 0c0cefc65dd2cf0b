package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's entry for the game: starts the modules and routes the messages between the game and
 * the modules ({"cmd":..., "data":{...}}).
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static final String OPEN_ADV_RESULT = "/c/openAdvResult";
    private static final long ADV_TIMEOUT_MILLIS = 10000;

    private static Activity gameActivity;
    private static final List<ULModuleBase> modules = new ArrayList<>();
    private static final AtomicInteger requestSerialNum = new AtomicInteger(0);
    /**
     * module -> ad type -> slot ids, from config s_sdk_adv_config.
     */
    public static HashMap<String, HashMap<String, ArrayList<String>>> moduleTypeParamsMap;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static int nextRequestSerialNum() {
        return requestSerialNum.incrementAndGet();
    }

    public static void init(Activity activity) {
        gameActivity = activity;
        addFrameworkListeners();
        JsonObject config = ULConfig.getConfigJsonObject();
        for (JsonValue name : ULTool.GetJsonValArray(config, "s_sdk_modules", new JsonArray())) {
            try {
                modules.add((ULModuleBase) Class.forName("cn.norrovia.module.sdk." + name.asString()).newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "module " + name.asString() + " not created:" + e);
            }
        }
        initAdvModules(ULTool.GetJsonValObject(config, "s_sdk_adv_config", new JsonObject()));
        for (ULModuleBase module : modules) {
            module.onInitModule();
        }
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", activity);
        if (ULTool.GetJsonValBoolean(config, "s_sdk_module_check", false)) {
            MCULManager.init(activity);
        }
        activity.startActivity(new Intent(activity, ULSplashActivity.class));
    }

    private static void addFrameworkListeners() {
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULAccountTask.postData((String[]) event.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventShowToastWhenAdvFailed", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(gameActivity, (String) event.data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Hands every ad module the beans of s_sdk_adv_config that name it, by ad id.
     */
    private static void initAdvModules(JsonObject advConfig) {
        HashMap<String, HashMap<String, ArrayList<ULAdvBean>>> moduleBeans = new HashMap<>();
        moduleTypeParamsMap = new HashMap<>();
        for (JsonObject.Member advEntry : advConfig) {
            for (JsonValue value : advEntry.getValue().asArray()) {
                JsonObject item = value.asObject();
                String module = ULTool.GetJsonVal(item, "module", "");
                String type = ULTool.GetJsonVal(item, "type", "");
                JsonArray params = ULTool.GetJsonValArray(item, "params", new JsonArray());
                ULAdvBean bean = new ULAdvBean(module, type, ULTool.GetJsonVal(item, "rewardTag", ""), params,
                        ULTool.GetJsonValArray(item, "paramsProbability", new JsonArray()),
                        ULTool.GetJsonValInt(item, "priority", 0), ULTool.GetJsonValInt(item, "level", 0));
                if (!moduleBeans.containsKey(module)) {
                    moduleBeans.put(module, new HashMap<String, ArrayList<ULAdvBean>>());
                    moduleTypeParamsMap.put(module, new HashMap<String, ArrayList<String>>());
                }
                HashMap<String, ArrayList<ULAdvBean>> beansById = moduleBeans.get(module);
                if (!beansById.containsKey(advEntry.getName())) {
                    beansById.put(advEntry.getName(), new ArrayList<ULAdvBean>());
                }
                beansById.get(advEntry.getName()).add(bean);
                HashMap<String, ArrayList<String>> typeParams = moduleTypeParamsMap.get(module);
                if (!typeParams.containsKey(type)) {
                    typeParams.put(type, new ArrayList<String>());
                }
                for (JsonValue param : params) {
                    if (!typeParams.get(type).contains(param.asString())) {
                        typeParams.get(type).add(param.asString());
                    }
                }
            }
        }
        for (ULModuleBase module : modules) {
            if (module instanceof ULModuleBaseAdv) {
                HashMap<String, ArrayList<ULAdvBean>> beans = moduleBeans.get(module.getClass().getSimpleName());
                ((ULModuleBaseAdv) module).initModuleBaseAdv(beans == null ? new HashMap<String, ArrayList<ULAdvBean>>() : beans);
            }
        }
    }

    public static void onDestroy() {
        for (ULModuleBase module : modules) {
            module.onDisposeModule();
        }
    }

    /**
     * A message from the game.
     */
    public static void onJsonRpcCall(String json) {
        ULLog.i(TAG, "onJsonRpcCall:" + json);
        JsonObject message = JsonObject.readFrom(json);
        String cmd = ULTool.GetJsonVal(message, "cmd", "");
        JsonObject data = ULTool.GetJsonValObject(message, "data", new JsonObject());
        switch (cmd) {
            case "/c/openAdv":
                openAdv(data);
                break;
            case "/c/openPay":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowChannelPay", data)) {
                    JsonObject result = new JsonObject();
                    result.add("code", 0);
                    result.add("msg", "no pay channel");
                    result.add("payId", ULTool.GetJsonVal(data, "payId", ""));
                    result.add("userData", ULTool.GetJsonVal(data, "userData", ""));
                    JsonRpcCall("/c/openPayResult", result);
                }
                break;
            case "/c/exitGame":
                ULModuleBaseSdk exitModule = null;
                for (ULModuleBase module : modules) {
                    if (module instanceof ULModuleBaseSdk && (exitModule == null
                            || ((ULModuleBaseSdk) module).ulPriority.getExitPriority() > exitModule.ulPriority.getExitPriority())) {
                        exitModule = (ULModuleBaseSdk) module;
                    }
                }
                if (exitModule != null) {
                    exitModule.onExitGame(data);
                } else {
                    gameActivity.finish();
                }
                break;
            case "/c/openReissue":
                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenReissue", data);
                break;
            case "/c/getChannelInfo":
                JsonObject channelInfo = new JsonObject();
                for (ULModuleBase module : modules) {
                    JsonObject result = module.onResultChannelInfo(channelInfo);
                    if (result != null) {
                        channelInfo = result;
                    }
                }
                JsonRpcCall("/c/getChannelInfoResult", channelInfo);
                break;
            default:
                ULEventDispatcher.getInstance().dispatchEventWith(cmd, data);
                for (ULModuleBase module : modules) {
                    module.onJsonRpcCall(json);
                }
                break;
        }
    }

    /**
     * A question from the game that a module answers at once; the first answer counts.
     */
    public static String onJsonAPI(String json) {
        for (ULModuleBase module : modules) {
            String answer = module.onJsonAPI(json);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    private static void openAdv(JsonObject gameAdvData) {
        int serialNum = nextRequestSerialNum();
        final JsonObject sdkAdvData = new JsonObject().add("requestSerialNum", serialNum);
        final JsonObject advData = new JsonObject().add("gameAdvData", gameAdvData).add("sdkAdvData", sdkAdvData);
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        ULRequestManager.createRequestTask(new JsonObject().add("cmd", "/c/openAdv").add("data", advData).toString());
        ULCallBackManager.getInstance().callBackInit(advData);
        if (!"sdk_splash".equals(advId)) {
            ULTimeOut.startTimeOutTask(timeOutKey(advId, serialNum), ADV_TIMEOUT_MILLIS, new Runnable() {
                @Override
                public void run() {
                    ULCallBackManager.getInstance().callBackEntry(ULCallBackManager.CallBackType.timeout, advData);
                    // A module that answers after the timeout no longer falls through.
                    sdkAdvData.set("isStopDispatch", true);
                }
            });
        }
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowPrepareAdv" + advId, advData);
        if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowAdv" + advId, advData)) {
            if ("sdk_splash".equals(advId)) {
                ULSplashActivity.removeULSplash();
            } else {
                ULCallBackManager.getInstance().callBackEntry(ULCallBackManager.CallBackType.failed, advData);
            }
        }
    }

    /**
     * The key of an ad request's timeout, built as ULCallBackManager builds it.
     */
    private static String timeOutKey(String advId, int serialNum) {
        JsonObject params = new JsonObject().add("advId", advId).add("requestSerialNum", serialNum);
        return new JsonObject().add("cmd", OPEN_ADV_RESULT).add("data", params).toString();
    }

    /**
     * A message to the game.
     */
    public static void JsonRpcCall(String cmd, JsonObject data) {
        String message = new JsonObject().add("cmd", cmd).add("data", data).toString();
        ULLog.i(TAG, "JsonRpcCall:" + message);
        if (OPEN_ADV_RESULT.equals(cmd)) {
            ULRequestManager.destroyRequestTask(message);
            ULTimeOut.stopTimeOutTask(timeOutKey(ULTool.GetJsonVal(data, "advId", ""), ULTool.GetJsonValInt(data, "requestSerialNum", -1)));
        }
        ULEventDispatcher.getInstance().dispatchEventWith("eventJsonRpcCallGame", message);
    }
}
