/*
 * Hands out cached native ad responses per randomParam key. Each caller queues a callback and
 * calls tryGetItem. tryGetItem reuses the response in use until its deadline, else takes the next
 * cached response, else starts one load through the provider's item. The shared advCallback queues
 * each loaded response and resumes tryGetItem only when a load is pending. A success or failure
 * drains every callback queued for that key. setActivity must be called before the first load for
 * a key, or its callers are failed; pollUsingItem takes the in-use response away again.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class ULNativeAdvItemCacher {
    public static final String TAG = "ULNativeAdvItemCacher";
    public static boolean debug = true;


    /**
     * 默认缓存超时时间
     */
    public static final int DEFAULT_NATIVE_RESPONSE_CACHE_TIMEOUT = 15000;
    public static final int MAX_NATIVE_RESPONSE_CACHE_TIMEOUT = 30000;
    /**
     * One provider item per randomParam, created on the first load for that key and reused for
     * every later load of it.
     */
    private HashMap<String, ULINativeAdvItem> nativeAdvItemMap = new HashMap<>();
    /**
     * Loaded responses that are not handed out yet, first in first out per randomParam.
     */
    private HashMap<String, Queue<Object>> nativeResponseCacheQueueMap = new HashMap<>();
    /**
     * The response currently given to callers of a randomParam, with its deadline in milliseconds
     * in the next map.
     */
    private HashMap<String, Object> nativeResponseUsingMap = new HashMap<>();
    private HashMap<String, Long> nativeResponseUsingTimeOutMap = new HashMap<>();
    /**
     * True while a load for the key is outstanding, so a second tryGetItem waits instead of
     * loading again.
     */
    private HashMap<String, Boolean> requestingMap = new HashMap<>();
    private HashMap<String, Queue<CacheCallback>> nativeAdvCallbackQueueMap = new HashMap<>();
    /**
     * Keyed by advId with the randomParam as value, despite the name; the latest getAdvItem for an
     * advId wins.
     */
    private HashMap<String, String> randomParamAdvTagMap = new HashMap<>();

    private Activity showActivity = null;
    private ULINativeAdvItemCallback advCallback = null;
    private ULINativeAdvItemProvider nativeAdvItemProvider = null;
    private int responseCacheTimeout = MAX_NATIVE_RESPONSE_CACHE_TIMEOUT;
    /**
     * The JSON each waiting callback was registered with, handed back to it and dropped when the
     * queue is drained.
     */
    private HashMap<CacheCallback, JsonObject> nativeCallBackJsonMap = new HashMap<>();
    /**
     * Reverse lookup from a handed-out response to its randomParam; this class only adds entries.
     */
    public HashMap<Object, String> nativeItemParamsMap = new HashMap<>();// object:randomParam


    public ULNativeAdvItemCacher(ULINativeAdvItemProvider nativeAdvItemProvider) {
        // The result of getCopIntRange, called with default 15000 and the bounds 0 and 30000,
        // replaces the field initializer of 30000.
        responseCacheTimeout = ULCop.getCopIntRange(ULCop.ADV_NATIVE_RESPONSE_CACHE_TIMEOUT, DEFAULT_NATIVE_RESPONSE_CACHE_TIMEOUT, 0, MAX_NATIVE_RESPONSE_CACHE_TIMEOUT);
        ULLog.e(TAG, "ULNativeAdvItemCacher set responseCacheTimeout :" + responseCacheTimeout);
        init(nativeAdvItemProvider);

    }

    private void init(ULINativeAdvItemProvider nativeAdvItemProvider) {
        this.nativeAdvItemProvider = nativeAdvItemProvider;
        this.advCallback = new ULINativeAdvItemCallback() {
            @Override
            public void onGetItemSuccessed(JsonObject advJson, Object advObj, String randomParam) {
                // Every loaded response is queued, even when nobody waits, so a later request can
                // use it without loading.
                getNativeResponseCacheQueue(randomParam).offer(advObj);
                Boolean requesting = requestingMap.get(randomParam);
                // Only a load started by tryGetItem resumes it, and that call then polls the
                // response just queued.
                if (requesting != null && requesting) {
                    requestingMap.remove(randomParam);
                    tryGetItem(randomParam, advJson);
                }
            }

            @Override
            public void onGetItemFailed(JsonObject advJson, Object advObj, String randomParam, Object errorObj) {
                Boolean requesting = requestingMap.get(randomParam);
                // A failure with no pending load is ignored, and any callers already queued keep
                // waiting.
                if (requesting != null && requesting) {
                    requestingMap.remove(randomParam);
                    callFailed(randomParam, errorObj);
                }

            }
        };
    }


    /**
     * 传入当前Activity
     *
     * @param act
     */
    public void setActivity(Activity act) {
        this.showActivity = act;
    }


    /**
     * 获取缓存的广告数据队列
     */
    private Queue<Object> getNativeResponseCacheQueue(String randomParam) {
        Queue<Object> nativeResponseCacheQueue = nativeResponseCacheQueueMap.get(randomParam);
        if (nativeResponseCacheQueue == null) {
            nativeResponseCacheQueue = new LinkedList<>();
            nativeResponseCacheQueueMap.put(randomParam, nativeResponseCacheQueue);
        }
        return nativeResponseCacheQueue;
    }

    private Queue<CacheCallback> getCallbackQueue(String randomParam) {
        Queue<CacheCallback> nativeAdvCallbackQueue = nativeAdvCallbackQueueMap.get(randomParam);
        if (nativeAdvCallbackQueue == null) {
            nativeAdvCallbackQueue = new LinkedList<>();
            nativeAdvCallbackQueueMap.put(randomParam, nativeAdvCallbackQueue);
        }
        return nativeAdvCallbackQueue;
    }


    /**
     * 获取广告数据检测
     *
     * @param advId
     * @param randomParam
     * @param advJson
     * @param cacheCallback
     */
    public void getAdvItem(String advId, String randomParam, JsonObject advJson, CacheCallback cacheCallback) {
        // The callback is queued before tryGetItem runs, so a response found at once is delivered
        // to it within this call.
        randomParamAdvTagMap.put(advId, randomParam);
        nativeCallBackJsonMap.put(cacheCallback, advJson);
        getCallbackQueue(randomParam).offer(cacheCallback);
        tryGetItem(randomParam, advJson);
    }


    private void tryGetItem(String randomParam, JsonObject jsonObject) {
        printDebug("tryGetItem " + randomParam);
        //check is using timeout
        Object itemObjectUsing = nativeResponseUsingMap.get(randomParam);
        Long itemUsingTimeout = nativeResponseUsingTimeOutMap.get(randomParam);
        // A used response past its deadline is disposed of and leaves the in-use set before a
        // replacement is looked for.
        if (itemObjectUsing != null && itemUsingTimeout != null && itemUsingTimeout < System.currentTimeMillis()) {
            ((ULNativeAdvResponseDataItem) itemObjectUsing).onDispose();
            nativeResponseUsingMap.remove(randomParam);
        }
        //has valid data?
        if ((itemObjectUsing == null) || itemUsingTimeout != null && itemUsingTimeout < System.currentTimeMillis()) { //null or out of date
            Queue<Object> cacheCallbackQueue = getNativeResponseCacheQueue(randomParam);
            Object itemObject = cacheCallbackQueue.poll();
            if (itemObject == null) {// no cache
                //if loading
                Boolean requesting = requestingMap.get(randomParam);
                // While loading, the caller simply stays queued and is served when advCallback
                // reports the result.
                if (requesting != null && requesting) // loading
                    return;
                else
                    requestingMap.put(randomParam, true);// start loading
                //get advitem
                ULINativeAdvItem nativeAdvItem = nativeAdvItemMap.get(randomParam);
                if (nativeAdvItem == null) {
                    // Without an Activity no item can be created, so the flag just set is cleared
                    // again and all queued callers get a failure.
                    if (showActivity != null) {
                        nativeAdvItem = this.nativeAdvItemProvider.getItem(showActivity, randomParam, advCallback);
                        nativeAdvItemMap.put(randomParam, nativeAdvItem);
                    } else {
                        ULLog.e(TAG, "tryGetItem showActivity Is Null,Ignore This Request! Please Use Function setActivity!");
                        requestingMap.remove(randomParam);
                        callFailed(randomParam, "showActivity is null");
                        return;
                    }
                }
                // The provider item was built with advCallback, whose handlers either resume
                // tryGetItem or fail the queued callers.
                nativeAdvItem.load(jsonObject);
                return;
            }
            // cache success
            nativeResponseUsingMap.put(randomParam, itemObject);
            // A fresh deadline is set each time a cached response is taken; with a timeout of 0
            // any later call finds it expired.
            nativeResponseUsingTimeOutMap.put(randomParam, System.currentTimeMillis() + responseCacheTimeout);
            nativeItemParamsMap.put(itemObject, randomParam);
            itemObjectUsing = itemObject;
        }
        // All queued callers receive the same response object.
        callSuccess(randomParam, itemObjectUsing);
    }

    private void callSuccess(String randomParam, Object itemObject) {
        printDebug("tryGetItem callSuccess " + randomParam);
        Queue<CacheCallback> cacheCallbackQueue = getCallbackQueue(randomParam);
        while (true) {
            CacheCallback cacheCallback = cacheCallbackQueue.poll();
            if (cacheCallback == null)
                break;
            JsonObject jsonObject = nativeCallBackJsonMap.get(cacheCallback);
            // Removing the JSON entry keeps the map from holding callbacks that were already
            // answered.
            nativeCallBackJsonMap.remove(cacheCallback);
            cacheCallback.onGetAdItem(jsonObject, itemObject);
        }
    }

    private void callFailed(String randomParam, Object errorObj) {
        printDebug("tryGetItem callFailed " + randomParam);
        Queue<CacheCallback> cacheCallbackQueue = getCallbackQueue(randomParam);
        while (true) {
            CacheCallback cacheCallback = cacheCallbackQueue.poll();
            if (cacheCallback == null)
                break;
            JsonObject jsonObject = nativeCallBackJsonMap.get(cacheCallback);
            nativeCallBackJsonMap.remove(cacheCallback);
            // Failed callers get null as the executor argument, with the JSON they were registered
            // with.
            cacheCallback.onGetAdItemFailed(jsonObject, null, errorObj);
        }
    }


    /**
     * 获取展示的数据Object
     *
     * @param advId
     * @return
     */
    public Object pollUsingItem(String advId) {
        String randomParam = randomParamAdvTagMap.get(advId);
        if (randomParam == null) {
            ULLog.e(TAG, String.format("getNativeResponseUsingMap : Advid %s Has None randomParam, Ignore This Advid !", advId));
            return null;
        }
        // Removing the in-use response makes the next tryGetItem for this key take a cached
        // response or load a new one, because the local it checks is then null.
        return nativeResponseUsingMap.remove(randomParam);
    }


    //---------callback interface----------
    public interface CacheCallback {
        void onGetAdItem(JsonObject jParam, Object attachedAdItem);

        void onGetAdItemFailed(JsonObject jParam, Object attachedAdItemExecutor, Object errorObj);
    }


    public static void printDebug(String msg) {
        // Output depends on the static debug flag, which starts as true.
        if (debug)
            ULLog.i(TAG, msg);
    }
}
