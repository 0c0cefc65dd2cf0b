package cn.norrovia.base;

import cn.norrovia.check.ULCountTool;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routes ad lifecycle events per requestSerialNum and turns them into at most one result call to
 * the game, plus click reports.
 */
public class ULCallBackManager {
    private static final String TAG = "ULCallBackManager";
    private static ULCallBackManager instance;

    /**
     * True means that request is finished and any later events for it are dropped by
     * callBackEntry.
     */
    private HashMap<Integer, Boolean> advRefuseCallBackMap;
    /**
     * Every event received for a request, in arrival order; the repeat and failed/timeout checks
     * read this history.
     */
    private HashMap<Integer, ArrayList<CallBack>> advCallBackMap;
    private HashMap<Integer, JsonObject> advRequestSerialNumDataMap;

    public enum CallBackType {
        show,
        clicked,
        close,
        failed,
        timeout
    }

    private class CallBack {
        private CallBackType type;
        private JsonObject data;

        public CallBack(CallBackType type, JsonObject data) {
            this.type = type;
            this.data = data;
        }

        public CallBackType getType() {
            return type;
        }

        public void setType(CallBackType type) {
            this.type = type;
        }

        public JsonObject getData() {
            return data;
        }

        public void setData(JsonObject data) {
            this.data = data;
        }
    }


    public ULCallBackManager() {
        if (advRefuseCallBackMap == null) {
            advRefuseCallBackMap = new HashMap<>();
        }
        if (advCallBackMap == null) {
            advCallBackMap = new HashMap<>();
        }
        if (advRequestSerialNumDataMap == null) {
            advRequestSerialNumDataMap = new HashMap<>();
        }
    }

    /**
     * Lazy singleton with no locking; first use from two threads could make two instances.
     */
    public static ULCallBackManager getInstance() {
        if (instance == null) {
            instance = new ULCallBackManager();
        }
        return instance;
    }

    /**
     * Sends the open result. With isStopDispatch set in sdkAdvData nothing is sent. Only code 1
     * adds type and rewardType and posts a show_num count.
     */
    public void callBackExit(int code, String msg, JsonObject advData) {
        JsonObject gameAdvData = advData.get("gameAdvData").asObject();
        JsonObject sdkAdvData = advData.get("sdkAdvData").asObject();

        boolean isStopDispatch = ULTool.GetJsonValBoolean(sdkAdvData, "isStopDispatch", false);
        if (isStopDispatch) {
            return;
        }
        String tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        String userData = ULTool.GetJsonVal(gameAdvData, "userData", "");
        // -1 when the request carries no serial number, so all such requests share one history
        // entry.
        int requestSerialNum = ULTool.GetJsonValInt(sdkAdvData, "requestSerialNum", -1);
        String type = ULTool.GetJsonVal(sdkAdvData, "type", "");
        String rewardTag = ULTool.GetJsonVal(sdkAdvData, "rewardTag", "");

        JsonObject result = new JsonObject();
        result.add("code", code);
        result.add("msg", msg);
        result.add("tag", tag);
        result.add("advId", advId);
        result.add("userData", userData);
        result.add("requestSerialNum", requestSerialNum);
        if (code == 1) {
            result.add("type", type);
            result.add("rewardType", rewardTag);
            ULCountTool.getInstance().post("s_sdk_adv_" + type + "_show_num",1);
        }
        ULLog.d(TAG, "openAdv:" + "----" + "end:" + result.toString());
        NorroViaManager.JsonRpcCall("/c/openAdvResult", result);
    }

    public void clickCallBack(int code, String msg, JsonObject advData) {
        // May be null; tag and userData then fall back to the top level of advData, but advId
        // becomes the default empty string.
        JsonObject gameAdvData = ULTool.GetJsonValObject(advData, "gameAdvData", null);
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        String tag;
        String userData;
        if (gameAdvData != null) {
            tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
            userData = ULTool.GetJsonVal(gameAdvData, "userData", "");
        } else {
            tag = ULTool.GetJsonVal(advData, "tag", "");
            userData = ULTool.GetJsonVal(advData, "userData", "");
        }
        if (code == 1) {
            // Only on success is sdkAdvData read, and it must be present here.
            JsonObject sdkAdvData = advData.get("sdkAdvData").asObject();
            String type = ULTool.GetJsonVal(sdkAdvData, "type", "");
            ULCountTool.getInstance().post("s_sdk_adv_" + type + "_click_num",1);
        }

        JsonObject result = new JsonObject();
        result.add("code", code);
        result.add("msg", msg);
        result.add("advId", advId);
        result.add("tag", tag);
        result.add("userData", userData);

        ULLog.d(TAG, "openAdv:" + "----" + "end:" + result.toString());
        NorroViaManager.JsonRpcCall("/c/clickAdvResult", result);
    }

    /**
     * Entry for every SDK event: drops it if the request is closed, records it in the history,
     * then dispatches. The event is added before dispatch, so the first show sees a count of 1,
     * not 0.
     */
    public void callBackEntry(CallBackType type, JsonObject advData) {
        if (advData == null) {
            ULLog.e(TAG, "无效回调直接返回!");
            return;
        }
        JsonObject sdkAdvData = advData.get("sdkAdvData").asObject();
        int requestSerialNum = ULTool.GetJsonValInt(sdkAdvData, "requestSerialNum", -1);
        Boolean refused = advRefuseCallBackMap.get(requestSerialNum);
        if (refused != null && refused) {
            ULLog.e(TAG, "不再接受后续回调!");
            return;
        }
        // Marks a request not seen by callBackInit as open, so the first event is accepted.
        if (refused == null) {
            advRefuseCallBackMap.put(requestSerialNum, false);
        }
        ArrayList<CallBack> callBackList = advCallBackMap.get(requestSerialNum);
        if (callBackList == null) {
            ArrayList<CallBack> newCallBackList = new ArrayList<>();
            newCallBackList.add(new CallBack(type, advData));
            advCallBackMap.put(requestSerialNum, newCallBackList);
        } else {
            callBackList.add(new CallBack(type, advData));
        }
        handleCallBack(type, advData);
    }

    /**
     * Registers a new request as open and keeps its data. Calling it again with the same serial
     * number reopens a closed request.
     */
    public void callBackInit(JsonObject advData) {
        JsonObject sdkAdvData = advData.get("sdkAdvData").asObject();
        int requestSerialNum = ULTool.GetJsonValInt(sdkAdvData, "requestSerialNum", -1);
        advRequestSerialNumDataMap.put(requestSerialNum, advData);
        advRefuseCallBackMap.put(requestSerialNum, false);
    }

    private void handleCallBack(CallBackType type, JsonObject advData) {
        JsonObject gameAdvData = advData.get("gameAdvData").asObject();
        JsonObject sdkAdvData = advData.get("sdkAdvData").asObject();

        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        String advType = ULTool.GetJsonVal(sdkAdvData, "type", "");
        int requestSerialNum = ULTool.GetJsonValInt(sdkAdvData, "requestSerialNum", -1);

        ArrayList<CallBack> callBackList = advCallBackMap.get(requestSerialNum);
        // The list was just added to, so this only guards direct calls.
        if (callBackList == null || callBackList.size() == 0) {
            return;
        }
        switch (type) {
            case show: {
                // A count above 1 means this show was already handled.
                if (isRepeatCallBack(callBackList, CallBackType.show)) {
                    return;
                }

                // For video, show only cancels the pending openAdvResult timeout; the success
                // result waits for click or close. The key is the JSON text, so field order must
                // match how the task was registered.
                if ("video".equals(advType)) {
                    JsonObject params = new JsonObject();
                    params.add("advId", advId);
                    params.add("requestSerialNum", requestSerialNum);

                    JsonObject resultTimeout = new JsonObject();
                    resultTimeout.add("cmd", "/c/openAdvResult");
                    resultTimeout.add("data", params);

                    ULTimeOut.stopTimeOutTask(resultTimeout.toString());
                } else {
                    ArrayList<CallBackType> typeList = new ArrayList<>();
                    for (CallBack callBack : callBackList) {
                        typeList.add(callBack.getType());
                    }
                    // For other types, show is success unless a failure or timeout came first.
                    if (!typeList.contains(CallBackType.failed) && !typeList.contains(CallBackType.timeout)) {
                        callBackExit(1, "show adv success", advData);
                    }
                    return;
                }
                break;
            }
            case clicked: {
                if (isRepeatCallBack(callBackList, CallBackType.clicked)) {
                    return;
                }

                if ("video".equals(advType)) {
                    // A video click sends success and then the click, and then closes the request,
                    // so a later close sends nothing more.
                    callBackExit(1, "show adv success", advData);
                    clickCallBack(1, "show adv clicked", advData);

                    advRefuseCallBackMap.put(requestSerialNum, true);
                } else {
                    ArrayList<CallBackType> typeList = new ArrayList<>();
                    for (CallBack callBack : callBackList) {
                        typeList.add(callBack.getType());
                    }
                    if (!typeList.contains(CallBackType.failed) && !typeList.contains(CallBackType.timeout)) {
                        clickCallBack(1, "show adv clicked", advData);
                    }
                    return;
                }
                break;
            }
            // Non-video closes do nothing. A video close reports success only if a show was seen,
            // for example a video that never showed reports failure.
            case close: {
                if ("video".equals(advType)) {
                    ArrayList<CallBackType> typeList = new ArrayList<>();
                    for (CallBack callBack : callBackList) {
                        typeList.add(callBack.getType());
                    }
                    if (typeList.contains(CallBackType.show)) {
                        callBackExit(1, "show adv success", advData);
                        advRefuseCallBackMap.put(requestSerialNum, true);
                        return;
                    }
                    callBackExit(0, "哎呀，广告走丢啦!", advData);
                    advRefuseCallBackMap.put(requestSerialNum, true);
                }
                break;
            }

            case timeout:
            case failed: {
                // Timeout and failed share one guard: a second event of either kind is ignored.
                if (isRepeatCallBack(callBackList, CallBackType.failed) ||
                        isRepeatCallBack(callBackList, CallBackType.timeout)) {
                    return;
                }

                if ("video".equals(advType)) {
                    callBackExit(0, "哎呀，广告走丢啦!", advData);
                    advRefuseCallBackMap.put(requestSerialNum, true);
                } else {
                    ArrayList<CallBackType> typeList = new ArrayList<>();
                    for (CallBack callBack : callBackList) {
                        typeList.add(callBack.getType());
                    }
                    // For other types a failure after a successful show is ignored, and a failed
                    // and a timeout of one request send one failure between them, whichever came
                    // first.
                    if (typeList.contains(CallBackType.show)) {
                        return;
                    }

                    if (typeList.contains(CallBackType.failed) && typeList.contains(CallBackType.timeout)) {
                        return;
                    }
                    callBackExit(0, "show adv failed", advData);
                }
                break;
            }

        }
    }

    /**
     * True only when the type appears at least twice, meaning the current event is a repeat.
     */
    private boolean isRepeatCallBack(ArrayList<CallBack> callBackList, CallBackType type) {
        int count = 0;
        for (CallBack callBack : callBackList) {
            if (callBack.getType() == type) {
                count++;
            }
        }
        return count > 1;
    }

}
