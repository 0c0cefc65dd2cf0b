package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

/**
 * Work that a trigger runs.
 */
public interface Job {
    /**
     * Runs on the scheduler's background thread and gets the trigger that fired it.
     */
    void execute(Trigger trigger);
}
