/*
 * Tracks outstanding ad open requests by key "/c/openAdv_" plus advId, each holding a list of
 * request serial numbers as strings. createRequestTask adds a serial on a "/c/openAdv" message,
 * and destroyRequestTask removes it on "/c/openAdvResult". getRequestTaskState reports whether any
 * remain. The map is static and shared, and advId "sdk_splash" is never tracked.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class ULRequestManager {
    private static final String TAG = "ULRequestManager";
    private static HashMap<String, ArrayList<String>> requestTaskingMap = new HashMap<>();

    /**
     * 广告创建时使用，保存请求缓存
     *
     * @param json
     */
    public static void createRequestTask(String json) {
        // The message needs a "cmd" string; commands other than the one in the switch are parsed
        // and then ignored.
        JsonObject message = JsonObject.readFrom(json);
        String cmd = message.get("cmd").asString();
        JsonValue data = message.get("data");
        switch (cmd) {
            case "/c/openAdv":
                //创建广告任务
                createAdvRequestTask(cmd, data.asObject());
                break;
        }

    }

    /**
     * 广告单独处理 存储广告任务
     *
     * @param cmd
     * @param data
     */
    private static void createAdvRequestTask(String cmd, JsonObject data) {
        JsonObject gameAdvData = data.get("gameAdvData").asObject();
        JsonObject sdkAdvData = data.get("sdkAdvData").asObject();

        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        if ("sdk_splash".equals(advId)) return;
        String requestCmdId = cmd + "_" + advId;
        // A missing requestSerialNum is stored as the string "-1".
        String requestTag = String.valueOf(ULTool.GetJsonValInt(sdkAdvData, "requestSerialNum", -1));
        // Duplicates are kept, so a serial added twice needs two results before it is gone.
        ArrayList<String> requestTaskList = requestTaskingMap.get(requestCmdId);
        if (requestTaskList == null) {
            requestTaskList = new ArrayList<>();
            ULLog.i(TAG, "添加广告请求：" + requestCmdId + "_" + requestTag);
            requestTaskList.add(requestTag);
            requestTaskingMap.put(requestCmdId, requestTaskList);
        } else {
            ULLog.i(TAG, "添加广告请求：" + requestCmdId + "_" + requestTag);
            requestTaskList.add(requestTag);
        }
    }

    /**
     * 广告任务状态
     *
     * @param cmd
     * @param data
     * @return
     */
    public static Boolean getRequestTaskState(String cmd, JsonObject data) {
        JsonObject gameAdvData = data.get("gameAdvData").asObject();
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        // Only the cmd "/c/openAdv" builds the same key as createAdvRequestTask.
        String requestCmdId = cmd + "_" + advId;
        ArrayList<String> requestTaskList = requestTaskingMap.get(requestCmdId);
        if (requestTaskList != null && requestTaskList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 广告事件返回时使用，移除对应的缓存请求
     *
     * @param json
     */
    public static void destroyRequestTask(String json) {
        JsonObject message = JsonObject.readFrom(json);
        String cmd = message.get("cmd").asString();
        JsonValue data = message.get("data");
        switch (cmd) {
            case "/c/openAdvResult":
                //销毁广告任务 当广告事件返回时
                stopAdvRequestTask(data.asObject());
                break;
        }
    }

    /**
     * 销毁广告任务
     *
     * @param data
     */
    private static void stopAdvRequestTask(JsonObject data) {
        String advId = ULTool.GetJsonVal(data, "advId", "");
        if ("sdk_splash".equals(advId)) return;
        // The result message carries advId and requestSerialNum directly in data, not in
        // gameAdvData, and the prefix is fixed to match the keys made on open.
        String requestCmdId = "/c/openAdv_" + advId;
        String requestTag = String.valueOf(ULTool.GetJsonValInt(data, "requestSerialNum", -1));
        ArrayList<String> requestTaskList = requestTaskingMap.get(requestCmdId);
        if (requestTaskList == null || requestTaskList.size() < 1) {
            return;
        } else {
            ULLog.i(TAG, "移除广告请求：" + requestCmdId + "_" + requestTag);
            // ArrayList.remove(Object) drops only the first equal serial, and an unknown one
            // leaves the list unchanged. An emptied list stays in the map, which is why
            // getRequestTaskState checks the size.
            requestTaskList.remove(requestTag);
        }
    }

}
