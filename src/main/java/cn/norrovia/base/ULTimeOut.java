package cn.norrovia.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Timeouts by key: the task runs on the main thread unless the key is stopped first.
 */
public class ULTimeOut {
    private static final String TAG = "ULTimeOut";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final HashMap<String, Runnable> tasks = new HashMap<>();

    public static void startTimeOutTask(final String key, long timeoutMillis, final Runnable task) {
        stopTimeOutTask(key);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (tasks) {
                    if (tasks.get(key) != this) {
                        return;
                    }
                    tasks.remove(key);
                }
                ULLog.i(TAG, "timeout:" + key);
                task.run();
            }
        };
        synchronized (tasks) {
            tasks.put(key, run);
        }
        handler.postDelayed(run, timeoutMillis);
    }

    public static void stopTimeOutTask(String key) {
        Runnable run;
        synchronized (tasks) {
            run = tasks.remove(key);
        }
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }
}
