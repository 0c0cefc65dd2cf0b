package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

/**
 * A named job and the time it runs at.
 */
public interface Trigger {
    String getName();

    /**
     * Milliseconds since the epoch, as Date.getTime() gives them in SimpleTrigger.
     */
    long getFireTimeMillis();

    Job getJob();
}
