/*
 * Shared base for ad modules: it turns configured ad beans into event listeners, decides whether
 * each ad request is shown by this module or handed on, and reports results back through callbacks
 * and JSON-RPC calls. initModuleBaseAdv wires, for each advId, a prepare listener that arms a
 * one-shot show listener; that listener runs showAdvByTypeWithState. showAdvByTypeWithState stamps
 * the bean's fields into sdkAdvData, filters by disabled types and by the level/state bitmask,
 * then calls a type-specific show method or showNextAdv. showNextAdv strips those fields and
 * redispatches the show event to the remaining one-shot listeners, ending in a failure callback
 * when none handles it. The static advSdkStateMap is shared by every module instance.
 */
package cn.norrovia.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.myinterface.ULIAdv;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.check.ULCheckManager;
import cn.norrovia.check.ULCountCheck;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ULModuleBaseAdv extends ULModuleBase implements ULIAdv {
    private static final String TAG = "ULModuleBaseAdv";

    /**
     * Static, so one map serves all ad modules: per ad type it holds the current state bit, which
     * is ANDed with a bean's level to decide whether that bean may show. Every type starts at
     * ADV_SDK_STATE_LEVEL_ONE and may be raised to ADV_SDK_STATE_LEVEL_TWO by count checks;
     * nothing here lowers it back.
     */
    public static HashMap<ULModuleBaseAdv.advType, Integer> advSdkStateMap;
    /**
     * Single-bit values, so a bean level of 3 matches either state, 1 matches only state one, and
     * 2 matches only after the upgrade.
     */
    public static final int ADV_SDK_STATE_LEVEL_ONE = 1;
    public static final int ADV_SDK_STATE_LEVEL_TWO = 2;

    // 本模块不支持的广告类型,默认都支持
    private ArrayList<advType> moduleDisableAdvTypes = new ArrayList<>();

    /**
     * The splash listeners are registered with whatever value the inherited priority field holds
     * at this point, before the subclass hook onConstructorAdv runs.
     */
    public ULModuleBaseAdv() {
        super();
        setBaseAdvListener();
        onConstructorAdv();
    }

    /**
     * Order matters: listeners are registered first, then the shared state map is created if
     * absent, and only then does the subclass initialise itself; the events map is keyed by advId
     * with one bean per configured module entry.
     */
    public void initModuleBaseAdv(HashMap<String, ArrayList<ULAdvBean>> events) {
        setListener(events);
        initSdkStateMap();
        initModuleAdv();
    }

    /**
     * Created only once per process; later modules find it non-null and keep any levels already
     * upgraded, so each enum value always has an entry and the unboxing get in
     * showAdvByTypeWithState finds one.
     */
    private void initSdkStateMap() {
        if (advSdkStateMap == null) {
            advSdkStateMap = new HashMap<>();
            for (ULModuleBaseAdv.advType advType : ULModuleBaseAdv.advType.values()) {
                advSdkStateMap.put(advType, ADV_SDK_STATE_LEVEL_ONE);
            }
        }
    }

    /**
     * Three-level lookup (global map, then module, then init type) that falls back to defaultList
     * at the first missing level; e.g. module "m" with no "banner" entry returns defaultList
     * unchanged.
     */
    protected ArrayList<String> getParamListWithModuleAndType(String initModule, String initType, ArrayList<String> defaultList) {
        if (NorroViaManager.moduleTypeParamsMap == null) {
            return defaultList;
        }
        HashMap<String, ArrayList<String>> moduleTypeParamMap = NorroViaManager.moduleTypeParamsMap.get(initModule);
        if (moduleTypeParamMap == null) {
            return defaultList;
        }
        ArrayList<String> strings = moduleTypeParamMap.get(initType);
        if (strings == null) {
            return defaultList;
        } else {
            return strings;
        }
    }

    public abstract void onShowCancel(ULModuleBaseAdv.advType type);

    public abstract void onShowFailed(ULModuleBaseAdv.advType type);

    public abstract void onShowSuccess(ULModuleBaseAdv.advType type);

    /**
     * Each given type is added once, but unknown is appended on every call, so repeated calls
     * leave duplicate unknown entries; contains still works. Adding unknown makes beans whose type
     * string matches no enum value skip to the next ad. Without any call, an unknown type reaches
     * the switch's default branch, which neither shows an ad nor passes the request on.
     */
    protected void setDisableAdvPriority(advType... advTypes) {
        for (ULModuleBaseAdv.advType advType : advTypes) {
            if (!moduleDisableAdvTypes.contains(advType)) {
                moduleDisableAdvTypes.add(advType);
            }
        }
        moduleDisableAdvTypes.add(ULModuleBaseAdv.advType.unknown);
    }

    /**
     * 根据广告id获取其所属分组的基础广告配置
     */
    public static JsonObject getBaseAdvInfoObjById(String advId) {
        // Reads the config afresh on each call and returns null when the
        // s_sdk_common_base_adv_info section is absent; otherwise it returns the object stored
        // under the group name resolved from advId.
        JsonObject cloudConfigObj = ULConfig.getConfigJsonObject();
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(cloudConfigObj, "s_sdk_common_base_adv_info", null);
        if (baseAdvInfoObj == null) {
            return null;
        }
        String groupId = getBaseAdvInfoGroupIdById(advId);
        return ULTool.GetJsonValObject(baseAdvInfoObj, groupId, null);
    }

    /**
     * Returns "" when the config section, the group object or its "type" field is absent.
     */
    public static String getBaseAdvInfoTypeById(String advId) {
        JsonObject cloudConfigObj = ULConfig.getConfigJsonObject();
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(cloudConfigObj, "s_sdk_common_base_adv_info", null);
        if (baseAdvInfoObj == null) {
            return "";
        }
        String groupId = getBaseAdvInfoGroupIdById(advId);
        JsonObject ret = ULTool.GetJsonValObject(baseAdvInfoObj, groupId, null);
        if (ret == null) return "";
        return ULTool.GetJsonVal(ret, "type", "");
    }

    /**
     * Scans groups in iteration order and returns the first group whose "group" array contains
     * advId exactly. A group with an empty array is skipped, but one with no "group" key ends the
     * whole search with "". Example: {"g1":{"group":["a"]},"g2":{"group":["c"]}} with advId "c"
     * gives "g2".
     */
    public static String getBaseAdvInfoGroupIdById(String advId) {
        JsonObject cloudConfigObj = ULConfig.getConfigJsonObject();
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(cloudConfigObj, "s_sdk_common_base_adv_info", null);
        if (baseAdvInfoObj == null) {
            return "";
        }
        String groupId = "";
        for (JsonObject.Member member : baseAdvInfoObj) {
            String groupName = member.getName();
            // asObject throws if a group value is not a JSON object, and asString below throws for
            // non-string entries.
            JsonValue groupIdArray = member.getValue().asObject().get("group");
            if (groupIdArray == null) return "";
            JsonArray groupIdJsonArray = groupIdArray.asArray();
            if (groupIdJsonArray.size() <= 0) {
                continue;
            }
            boolean ret = false;
            for (JsonValue value : groupIdJsonArray) {
                String val = value.asString();
                if (val.equals(advId)) {
                    ret = true;
                    break;
                }
            }
            if (ret) {
                groupId = groupName;
                break;
            }
        }
        return groupId;
    }

    /**
     * Runs from the constructor; only subclasses implementing ULISplashLifeCycle get splash
     * listeners.
     */
    private void setBaseAdvListener() {
        if (this instanceof ULISplashLifeCycle) {
            setSplashLifeCycleListener();
        }
    }

    /**
     * Forwards eight splash events to the module's ULISplashLifeCycle methods, all at this
     * module's priority; the activity-result event expects a Bundle payload and the touch event a
     * MotionEvent.
     */
    private void setSplashLifeCycleListener() {
        final ULISplashLifeCycle lifeCycle = (ULISplashLifeCycle) this;
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashStart", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashStart();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashResume", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashResume();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashPause", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashPause();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashStop", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashStop();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashRestart", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashRestart();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashDestroy", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashDestroy();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashActivityResult", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // The payload must be a Bundle; Bundle.getInt returns 0 for a missing requestCode
                // or resultCode key.
                Bundle bundle = (Bundle) event.data;
                int requestCode = bundle.getInt("requestCode");
                int resultCode = bundle.getInt("resultCode");
                Intent data = bundle.getParcelable("intent");
                lifeCycle.onSplashActivityResult(requestCode, resultCode, data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashDispatchTouchEvent", priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                lifeCycle.onSplashDispatchTouchEvent((MotionEvent) event.data);
            }
        });
    }

    /**
     * For every advId and every bean under it, a separate listener pair is registered; the bean is
     * captured per callback so each handler knows its own type, params and level.
     */
    public void setListener(HashMap<String, ArrayList<ULAdvBean>> events) {
        for (Map.Entry<String, ArrayList<ULAdvBean>> advBeanList : events.entrySet()) {
            String advId = advBeanList.getKey();
            for (final ULAdvBean bean : advBeanList.getValue()) {
                ULEvent.EventCallBack eventCallBack = new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        // Only this handler processes the current dispatch; any further attempt
                        // for the same request comes from showNextAdv redispatching a new event.
                        event.stopImmediatePropagation();
                        JsonValue advObject = (JsonValue) event.data;
                        showAdvByTypeWithState(advObject, bean);
                    }
                };
                setOneAdvListener("eventShowPrepareAdv" + advId,
                        "eventShowAdv" + advId, bean.getPriority(), eventCallBack);
            }
        }
    }

    /**
     * Decides whether this bean shows the ad. The steps: stamp bean data, filter disabled types,
     * possibly upgrade the type's state, AND level with state, then route by type. Every rejection
     * path calls showNextAdv so the request moves on.
     */
    private void showAdvByTypeWithState(JsonValue advObject, ULAdvBean bean) {
        String type = bean.getType();
        String rewardTag = bean.getRewardTag();
        JsonArray params = bean.getParams();
        String module = bean.getModule();
        JsonArray paramsProbability = bean.getParamsProbability();
        JsonObject advData = advObject.asObject();
        int advLevel = bean.getLevel();
        // The request must already carry an sdkAdvData object; the set calls below need it
        // non-null.
        JsonObject sdkAdvData = ULTool.GetJsonValObject(advData, "sdkAdvData", null);
        // These four fields are stamped so showNextAdv and the native result methods can read
        // them; showNextAdv strips them again before redispatching so the next bean writes its
        // own.
        sdkAdvData.set("type", type);
        sdkAdvData.set("rewardTag", rewardTag);
        sdkAdvData.set("advParams", params);
        sdkAdvData.set("advParamProbabilitys", paramsProbability);
        ULModuleBaseAdv.advType advType = getEnumAdvTypeByString(type);
        // 此处组件黑名单机制,保证禁用事件也会执行下一个事件,而不是直接终止本次事件
        if (moduleDisableAdvTypes.contains(advType)) {
            ULLog.e(TAG, "模块:(" + module + ")不支持[" + type + "]类型广告,请检查配置!!");
            showNextAdv(advData);
            return;
        }
        // 点击或展示次数满足条件时动态升级广告级别
        List<Object> countKeys = new ArrayList<>();
        countKeys.add("s_sdk_adv_" + type + "_click_num");
        countKeys.add("s_sdk_adv_" + type + "_show_num");
        // If either the click count or the show count check for this type passes, the type's
        // shared state becomes level two for every module.
        boolean condition = ULCheckManager.getInstance().checkConditionListByOr(countKeys, ULCountCheck.getInstance());
        if (condition) {
            advSdkStateMap.put(getEnumAdvTypeByString(type), ADV_SDK_STATE_LEVEL_TWO);
        }

        // Only logged; a level of 0 still ANDs to 0 below, so such a bean always hands the request
        // on.
        if (advLevel == 0) {
            ULLog.e(TAG, "showAdvByType:(" + module + ")[" + type + "]----标识为0，不展示该广告，请检查配置");
        }
        int stateInt = advSdkStateMap.get(getEnumAdvTypeByString(type));
        ULLog.i(TAG, "showAdvByType:(" + module + ")[" + type + "]----state值:" + stateInt + ";level:" + advLevel);
        // Example: level 1 with state 2 gives 1 & 2 = 0, so the request passes to the next ad;
        // level 3 with state 2 gives 2, so it shows.
        if ((advLevel & stateInt) == 0) {
            showNextAdv(advData);
            return;
        }
        ULLog.i(TAG, "showAdvByType:(" + module + ")[" + type + "]----开始展示");
        switch (advType) {
            case splash:
                // Splash ads are only shown while a splash activity instance exists; otherwise the
                // request moves on.
                if (ULSplashActivity.splashActivity != null) {
                    showSplashAdv(advData);
                } else {
                    showNextAdv(advData);
                }
                break;
            case interstitial:
                showInterstitialAdv(advData);
                break;
            case fullscreen:
                showFullscreenAdv(advData);
                break;
            case video:
                showVideoAdv(advData);
                break;
            case banner:
                showBannerAdv(advData);
                break;
            case embedded:
                showEmbeddedAdv(advData);
                break;
            case url:
                showUrlAdv(advData);
                break;
            case gift:
                showGiftAdv(advData);
                break;
            case icon:
                showIconAdv(advData);
                break;
            default:
                break;
        }
    }

    /**
     * 监听eventShowPrepareAdv[advId]事件,触发后单次监听eventShowAdv[advId]事件
     *
     * @param prepareEvent 展示广告前的准备
     * @param showEvent    展示广告
     * @param execFunc     要执行的方法
     */
    private void setOneAdvListener(final String prepareEvent, final String showEvent, final int priority, final ULEvent.EventCallBack execFunc) {
        // Each prepare dispatch registers another one-shot listener for showEvent, so a show event
        // is handled only after a matching prepare event, and only once per prepare.
        ULEventDispatcher.getInstance().addEventListener(prepareEvent, priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULEventDispatcher.getInstance().once(showEvent, priority, execFunc);
            }
        });
    }

    /**
     * Case-sensitive exact match on enum names; a null or unmatched string yields unknown. The
     * loop has no break, but names are unique, so at most one value matches.
     */
    protected ULModuleBaseAdv.advType getEnumAdvTypeByString(String type) {
        ULModuleBaseAdv.advType ret = ULModuleBaseAdv.advType.unknown;
        ULModuleBaseAdv.advType[] advTypes = ULModuleBaseAdv.advType.values();
        for (ULModuleBaseAdv.advType advType : advTypes) {
            if (advType.name().equals(type)) {
                ret = advType;
            }
        }
        return ret;
    }

    /**
     * Null maps to "" rather than throwing.
     */
    protected String getAdvTypeStringByEnum(ULModuleBaseAdv.advType type) {
        if (type == null) {
            return "";
        }
        return type.name();
    }

    /**
     * Same matching as getEnumAdvTypeByString: exact, case-sensitive, unknown when nothing matches
     * or the input is null.
     */
    protected ULModuleBaseAdv.rewardTag getEnumRewardTagByString(String type) {
        ULModuleBaseAdv.rewardTag ret = ULModuleBaseAdv.rewardTag.unknown;
        ULModuleBaseAdv.rewardTag[] rewardTags = ULModuleBaseAdv.rewardTag.values();
        for (ULModuleBaseAdv.rewardTag rewardTag : rewardTags) {
            if (rewardTag.name().equals(type)) {
                ret = rewardTag;
            }
        }
        return ret;
    }

    protected String getRewardTagStringByEnum(ULModuleBaseAdv.rewardTag type) {
        if (type == null) return "";
        return type.name();
    }

    /**
     * Config type strings must equal these names exactly to be recognised; unknown is the fallback
     * for anything else.
     */
    public enum advType {
        splash,
        interstitial,
        fullscreen,
        video,
        banner,
        embedded,
        url,
        gift,
        icon,
        unknown,
    }

    /**
     * Reward tag names matched from the bean's rewardTag string.
     */
    public enum rewardTag {
        show,
        click,
        unknown,
    }

    /**
     * Passes the request to the next pending handler. It does nothing if dispatch has been
     * stopped; otherwise it removes this bean's stamped fields and redispatches eventShowAdv for
     * the same advId. When the dispatch reports it was not handled, it closes the splash or
     * restores the fields and reports failure.
     */
    protected void showNextAdv(JsonObject advData) {
        JsonObject gameAdvData = ULTool.GetJsonValObject(advData, "gameAdvData", null);
        JsonObject sdkAdvData = ULTool.GetJsonValObject(advData, "sdkAdvData", null);
        // 已停止派发时不再处理
        boolean isStopDispatch = ULTool.GetJsonValBoolean(sdkAdvData, "isStopDispatch", false);
        if (isStopDispatch) return;

        // Requires the four fields stamped by showAdvByTypeWithState; they are saved here so they
        // can be restored for the failure callback.
        String type = sdkAdvData.get("type").asString();
        String rewardTag = sdkAdvData.get("rewardTag").asString();
        JsonArray params = sdkAdvData.get("advParams").asArray();
        JsonArray paramsProbability = sdkAdvData.get("advParamProbabilitys").asArray();
        sdkAdvData.remove("type");
        sdkAdvData.remove("rewardTag");
        sdkAdvData.remove("advParams");
        sdkAdvData.remove("advParamProbabilitys");

        String advId = gameAdvData.get("advId").asString();
        // The one-shot listener that just ran was single-use, so this dispatch reaches only the
        // remaining armed listeners for this advId.
        boolean isShowSuccess = ULEventDispatcher.getInstance().dispatchEventWith("eventShowAdv" + advId, advData);
        if (!isShowSuccess) {
            // The sdk_splash request ends by removing the splash screen instead of a failure
            // callback.
            if ("sdk_splash".equals(advId)) {
                ULSplashActivity.removeULSplash();
            } else {
                // Only video failures show a toast, using the configured message or the built-in
                // default.
                if ("video".equals(type)) {
                    String tip = ULTool.getCopOrConfigString("s_sdk_adv_toast_msg_when_fail", "广告未准备好，请稍后重试");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowToastWhenAdvFailed", tip);
                }
                // 广告未匹配,给出失败回调
                sdkAdvData.set("type", type);
                sdkAdvData.set("rewardTag", rewardTag);
                sdkAdvData.set("advParams", params);
                sdkAdvData.set("advParamProbabilitys", paramsProbability);
                // The restored fields let the failure callback see the type and reward tag of the
                // last bean that was tried.
                showFailed(advData);
            }
        }
    }

    /**
     * These four helpers map a show outcome to the matching ULCallBackManager callback type with
     * the request data unchanged.
     */
    protected void showFailed(JsonObject advData) {
        ULCallBackManager.getInstance().callBackEntry(ULCallBackManager.CallBackType.failed, advData);
    }

    protected void showClicked(JsonObject advData) {
        ULCallBackManager.getInstance().callBackEntry(ULCallBackManager.CallBackType.clicked, advData);
    }

    protected void showAdv(JsonObject advData) {
        ULCallBackManager.getInstance().callBackEntry(ULCallBackManager.CallBackType.show, advData);
    }

    protected void showClose(JsonObject advData) {
        ULCallBackManager.getInstance().callBackEntry(ULCallBackManager.CallBackType.close, advData);
    }

    /**
     * Must be called while the stamped type and rewardTag are still in sdkAdvData, since both are
     * read from there; tag, advId and userData come from gameAdvData, and code 1 marks success.
     */
    protected void showNativeAdvResultSuccess(JsonObject nativeData, JsonObject advData) {
        JsonObject gameAdvData = ULTool.GetJsonValObject(advData, "gameAdvData", null);
        JsonObject sdkAdvData = ULTool.GetJsonValObject(advData, "sdkAdvData", null);
        // 已停止派发时不再处理
        boolean isStopDispatch = ULTool.GetJsonValBoolean(sdkAdvData, "isStopDispatch", false);
        if (isStopDispatch) return;
        String type = ULTool.GetJsonVal(sdkAdvData, "type", "");
        String rewardTag = ULTool.GetJsonVal(sdkAdvData, "rewardTag", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeAdvResultSuccess");
        String tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        String userData = ULTool.GetJsonVal(gameAdvData, "userData", "");

        JsonObject args = new JsonObject();
        args.add("code", 1);
        args.add("msg", "native info request success");
        args.add("nativeData", nativeData);
        args.add("advId", advId);
        args.add("tag", tag);
        args.add("userData", userData);
        args.add("type", type);
        args.add("rewardTag", rewardTag);
        NorroViaManager.JsonRpcCall("/c/openNativeAdvResult", args);
    }

    /**
     * Same sources as the success report, but with code 0, and the payload omits type and
     * rewardTag.
     */
    protected void showNativeAdvResultFailed(JsonObject nativeData, JsonObject advData) {
        JsonObject gameAdvData = ULTool.GetJsonValObject(advData, "gameAdvData", null);
        JsonObject sdkAdvData = ULTool.GetJsonValObject(advData, "sdkAdvData", null);
        // 已停止派发时不再处理
        boolean isStopDispatch = ULTool.GetJsonValBoolean(sdkAdvData, "isStopDispatch", false);
        if (isStopDispatch) return;
        String type = ULTool.GetJsonVal(sdkAdvData, "type", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeAdvResultFailed");
        String tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        String userData = ULTool.GetJsonVal(gameAdvData, "userData", "");

        JsonObject args = new JsonObject();
        args.add("code", 0);
        args.add("msg", "native info request failed");
        args.add("nativeData", nativeData);
        args.add("tag", tag);
        args.add("advId", advId);
        args.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/openNativeAdvResult", args);
    }

    /**
     * Unlike the native result methods, the click and close reports read tag, advId and userData
     * straight from the top level of the object passed in, not from gameAdvData.
     */
    protected void showNativeClickResultFailed(JsonObject advData) {
        String tag = ULTool.GetJsonVal(advData, "tag", "");
        String advId = ULTool.GetJsonVal(advData, "advId", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")----showNativeClickResultFailed");
        String userData = ULTool.GetJsonVal(advData, "userData", "");

        JsonObject args = new JsonObject();
        args.add("code", 0);
        args.add("msg", "native click failed");
        args.add("tag", tag);
        args.add("advId", advId);
        args.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/clickNativeAdvResult", args);
    }

    /**
     * Code 1 marks success; the payload mirrors showNativeClickResultFailed apart from code and
     * message.
     */
    protected void showNativeClickResultSuccess(JsonObject advData) {
        String tag = ULTool.GetJsonVal(advData, "tag", "");
        String advId = ULTool.GetJsonVal(advData, "advId", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")----showNativeClickResultSuccess");
        String userData = ULTool.GetJsonVal(advData, "userData", "");

        JsonObject cmdArg = new JsonObject();
        cmdArg.add("code", 1);
        cmdArg.add("msg", "native click success");
        cmdArg.add("tag", tag);
        cmdArg.add("advId", advId);
        cmdArg.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/clickNativeAdvResult", cmdArg);
    }

    /**
     * Native close results go to a separate RPC path from plain ad close results.
     */
    protected void showNativeCloseResultSuccess(JsonObject advData) {
        String tag = ULTool.GetJsonVal(advData, "tag", "");
        String advId = ULTool.GetJsonVal(advData, "advId", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")----showNativeCloseResultSuccess");
        String userData = ULTool.GetJsonVal(advData, "userData", "");
        JsonObject cmdArg = new JsonObject();
        cmdArg.add("code", 1);
        cmdArg.add("msg", "native close success");
        cmdArg.add("tag", tag);
        cmdArg.add("advId", advId);
        cmdArg.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", cmdArg);
    }

    /**
     * Code 0 marks failure for a native close.
     */
    protected void showNativeCloseResultFailed(JsonObject advData) {
        String tag = ULTool.GetJsonVal(advData, "tag", "");
        String advId = ULTool.GetJsonVal(advData, "advId", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")----showNativeCloseResultFailed");
        String userData = ULTool.GetJsonVal(advData, "userData", "");
        JsonObject cmdArg = new JsonObject();
        cmdArg.add("code", 0);
        cmdArg.add("msg", "native close failed");
        cmdArg.add("tag", tag);
        cmdArg.add("advId", advId);
        cmdArg.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", cmdArg);
    }

    /**
     * Close results for non-native ads; code 1 for success.
     */
    protected void showCloseResultSuccess(JsonObject advData) {
        String tag = ULTool.GetJsonVal(advData, "tag", "");
        String advId = ULTool.GetJsonVal(advData, "advId", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")----showCloseResultSuccess");
        String userData = ULTool.GetJsonVal(advData, "userData", "");
        JsonObject cmdArg = new JsonObject();
        cmdArg.add("code", 1);
        cmdArg.add("msg", "close adv success");
        cmdArg.add("tag", tag);
        cmdArg.add("advId", advId);
        cmdArg.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", cmdArg);
    }

    /**
     * Code 0 for a failed close of a non-native ad.
     */
    protected void showCloseResultFailed(JsonObject advData) {
        String tag = ULTool.GetJsonVal(advData, "tag", "");
        String advId = ULTool.GetJsonVal(advData, "advId", "");
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")----showCloseResultFailed");
        String userData = ULTool.GetJsonVal(advData, "userData", "");
        JsonObject cmdArg = new JsonObject();
        cmdArg.add("code", 0);
        cmdArg.add("msg", "close adv failed");
        cmdArg.add("tag", tag);
        cmdArg.add("advId", advId);
        cmdArg.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", cmdArg);
    }

    /**
     * Reports by ad type rather than advId; the type and userData are read from the top level of
     * advData.
     */
    protected void showCloseAllAdvByTypeResultSuccess(JsonObject advData) {
        String type = ULTool.GetJsonVal(advData, "type", "");
        String userData = ULTool.GetJsonVal(advData, "userData", "");
        JsonObject cmdArg = new JsonObject();
        cmdArg.add("code", 1);
        cmdArg.add("msg", "close adv success");
        cmdArg.add("type", type);
        cmdArg.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeAllAdvByTypeResult", cmdArg);
    }

    /**
     * Sends an empty argument object; the call path alone selects the action.
     */
    protected void pauseSound() {
        JsonObject args = new JsonObject();
        NorroViaManager.JsonRpcCall("/c/pauseSound", args);
    }

    /**
     * Counterpart of pauseSound, also with empty arguments.
     */
    protected void resumeSound() {
        JsonObject args = new JsonObject();
        NorroViaManager.JsonRpcCall("/c/resumeSound", args);
    }
}
