/*
 * Keeps per-key daily counters and their limits. Values are cached in static maps and written to
 * the SharedPreferences tables "countMap", "countMaxMap" and "countTimeMap". Reading a counter
 * first compares its stored day, as yyyyMMdd digits, with today and resets it to 0 on a new day.
 * post changes a counter only when a nonzero limit is stored for it. checkOverload compares the
 * counter with the limit.
 */
package cn.norrovia.check;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norrovia.base.ULApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ULCountTool {


    private final static String TAG = "ULCountTool";
    private static ULCountTool instance = null;
    private static String tableKey = "CountTable";
    private static String tableMaxKey = "CountMaxTable";
    private static String tableDateKey = "CountDataTable";
    /**
     * Static caches mirroring the preference tables; once a key is cached, reads never go back to
     * storage.
     */
    public static Map<String, Integer> countMap = new HashMap<>();
    public static Map<String, Integer> countMaxMap = new HashMap<>();
    public static Map<String, Integer> countTimeMap = new HashMap<>();

    public static ULCountTool getInstance() {
        if (instance == null)
            instance = new ULCountTool();
        return instance;
    }


    public void init() {
    }


    /**
     * 设置广告上限
     *
     * @param key
     * @param count
     */
    public void setMax(String key, int count) {
        postStoreAndCacheValueInt(countMaxMap, "countMaxMap", key, count);
    }

    /**
     * 更新次数
     *
     * @param key
     */
    public void post(String key, int change) {
        int maxCount = getStoreOrCacheValueInt(countMaxMap, "countMaxMap", key);
        // Keys with no limit, or a limit of 0, are not counted at all.
        if (maxCount == 0) {
            return;
        }
        int count = getStoreOrCacheValueIntEveryday(key);

        // Example: today's count 2 with change 1 stores 3; a negative change lowers it.
        count = count + change;

        postStoreAndCacheValueInt(countMap, "countMap", key, count);

    }

    /**
     * 检测是否超出范围
     *
     * @param key
     * @return
     */
    public boolean checkOverload(String key) {
        int count = getStoreOrCacheValueIntEveryday(key);
        int maxCount = getStoreOrCacheValueInt(countMaxMap, "countMaxMap", key);

        // A limit of 0 or less never counts as overloaded. Example: limit 3 and count 3 gives
        // true, count 2 gives false.
        if (maxCount <= 0) {
            return false;
        } else {
            return count >= maxCount;
        }
    }


    /**
     * 获取当天的值
     */
    private int getStoreOrCacheValueIntEveryday(String key) {
        int count = getStoreOrCacheValueInt(countMap, "countMap", key);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The day becomes an int such as the eight yyyyMMdd digits, compared with the stored day
        // number.
        int dateNum = Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis())));
        // A key never stored reads as day 0, so its first read also resets and records today.
        if (getStoreOrCacheValueInt(countTimeMap, "countTimeMap", key) != dateNum) {
            count = 0;
            postStoreAndCacheValueInt(countMap, "countMap", key, count);
            postStoreAndCacheValueInt(countTimeMap, "countTimeMap", key, dateNum);
        }
        return count;
    }


    private int getStoreOrCacheValueInt(Map<String, Integer> cacheMap, String tableName, String key) {
        int count;
        if (cacheMap.containsKey(key)) {
            count = cacheMap.get(key);
        } else {
            // Missing keys read as "0". A stored value that is not numeric makes parseInt throw.
            count = Integer.parseInt(getStoreValue(tableName, key));
            cacheMap.put(key, count);
        }
        return count;
    }

    private void postStoreAndCacheValueInt(Map<String, Integer> cacheMap, String tableName, String key, int value) {
        // The cache is updated first. apply() writes to disk asynchronously, so reads in the same
        // process see the new value at once through the cache.
        cacheMap.put(key, value);
        postStoreValue(tableName, key, String.valueOf(value));
    }

    private void postStoreValue(String tableName, String key, String value) {
        if (tableName == null || key == null) {
            return;
        }
        SharedPreferences mSetting = ULApplication.getMApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putString(key, value);
        edit.apply();
    }

    private String getStoreValue(String tableName, String key) {
        if (tableName == null || key == null) {
            return "0";
        }
        SharedPreferences mSetting = ULApplication.getMApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
        if (!mSetting.contains(key)) {
            return "0";
        }
        // contains was checked first, so this returns the stored string rather than the null
        // default.
        return mSetting.getString(key, null);
    }
}
