package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * Runs its job once, at the given date.
 */
public class SimpleTrigger implements Trigger {
    private final String name;
    private final Date date;
    private final Job job;

    /**
     * Nothing is checked or copied: a null date makes getFireTimeMillis throw, and changing the
     * date later moves the fire time.
     */
    public SimpleTrigger(String name, Date date, Job job) {
        this.name = name;
        this.date = date;
        this.job = job;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getFireTimeMillis() {
        return date.getTime();
    }

    @Override
    public Job getJob() {
        return job;
    }
}
