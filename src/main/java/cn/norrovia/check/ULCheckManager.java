/*
 * Applies a ULICheck to a value, a list, or the lists held in a ULQueue, and combines the results
 * with AND or OR. The singleton is created lazily on the first getInstance call, without
 * synchronization. The queue variants dequeue entries and so consume the queue they are given.
 */
package cn.norrovia.check;

import cn.norrovia.utils.ULQueue;

import java.util.List;
import java.util.Map;

public class ULCheckManager {
    private static final String TAG = "ULCheckManager";
    private static ULCheckManager instance = null;

    public static ULCheckManager getInstance() {
        if (instance == null)
            instance = new ULCheckManager();
        return instance;
    }

    public interface ULCheckResultInterface {
        void checkSuccess(Object result);

        void checkFailed(Object result);
    }

    /**
     * 检测字符串
     *
     * @param data   检测的数据
     * @param result 检测接口
     * @return
     */
    @Deprecated
    public boolean checkConditionString(String data, ULICheck result) {
        return result.checkResult(data);
    }

    /**
     * 检测Map
     *
     * @param data
     * @param result
     * @return
     */
    public boolean checkConditionMap(Map<String, Object> data, ULICheck result) {
        return result.checkResult(data);
    }

    /**
     * 列表条件 and
     *
     * @param datas
     * @param result
     * @return
     */
    public boolean checkConditionListByAnd(List<Map<String, Object>> datas, ULICheck result) {
        // Every element is checked with no early exit. An empty list gives 0 == 0, which is true.
        int counts = 0;
        for (Object data : datas) {
            boolean rt = result.checkResult(data);
            if (rt) {
                counts++;
            }
        }
        return counts == datas.size();
    }

    /**
     * 列表条件 or
     *
     * @param datas
     * @param result
     * @return
     */
    public boolean checkConditionListByOr(List<Object> datas, ULICheck result) {
        // Stops at the first true result; an empty list gives false.
        for (Object data : datas) {
            boolean rt = result.checkResult(data);
            if (rt) {
                return true;
            }
        }
        return false;
    }

    /**
     * 队列条件 or->逐条判断
     *
     * @param queue
     * @param result
     * @return
     */
    public boolean checkConditionQueueByOr(ULQueue queue, ULICheck result) {
        // The length is read once before dequeuing. An early true return leaves the remaining
        // entries in the queue.
        int length = queue.QueueLength();
        for (int i = 0; i < length; i++) {
            // Each queue entry must be a list, or the cast fails.
            List<Map<String, Object>> datas = (List<Map<String, Object>>) queue.deQueue();
            for (Object data : datas) {
                boolean rt = result.checkResult(data);
                if (rt) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 队列条件 and->列表整体判断
     *
     * @param queue
     * @param result
     * @return
     */
    public boolean checkConditionQueueByAnd(ULQueue queue, ULICheck result) {
        // AND across all dequeued lists: true only if every element of every list passes, and true
        // for an empty queue.
        int length = queue.QueueLength();
        int counts = 0;
        int listcounts = 0;
        for (int i = 0; i < length; i++) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) queue.deQueue();
            for (Object data : datas) {
                boolean rt = result.checkResult(data);
                if (rt) {
                    counts++;
                }
            }
            listcounts = listcounts + datas.size();
        }
        return counts == listcounts;
    }

}
