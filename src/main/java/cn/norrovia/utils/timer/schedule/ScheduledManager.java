package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs each trigger's job once at its time, on a background thread; a trigger can be cancelled
 * by name until it runs.
 */
public class ScheduledManager {
    private static ScheduledManager instance;
    private final Map<String, ScheduledFuture<?>> futures = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ULScheduledManager");
            // A daemon thread, so pending jobs do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    public synchronized void schedule(final Trigger trigger) {
        // A trigger with a name already in use replaces the pending one of that name.
        cancel(trigger.getName());
        // A time already past runs at once.
        long delay = Math.max(0, trigger.getFireTimeMillis() - System.currentTimeMillis());
        // An array lets the runnable see its own future, which exists only after executor.schedule
        // returns.
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (ScheduledManager.this) {
                    // Removes the entry only if it is still this run's, so a newer trigger of the
                    // same name keeps its entry.
                    if (futures.get(trigger.getName()) == self[0]) {
                        futures.remove(trigger.getName());
                    }
                }
                // The job runs outside the lock, so it may schedule or cancel triggers.
                trigger.getJob().execute(trigger);
            }
        };
        // This method holds the lock until the put below, so even a zero-delay run waits for
        // self[0] and the entry before checking them.
        self[0] = executor.schedule(run, delay, TimeUnit.MILLISECONDS);
        futures.put(trigger.getName(), self[0]);
    }

    public synchronized void cancel(String name) {
        ScheduledFuture<?> future = futures.remove(name);
        if (future != null) {
            // false lets a job that is already running finish.
            future.cancel(false);
        }
    }
}
