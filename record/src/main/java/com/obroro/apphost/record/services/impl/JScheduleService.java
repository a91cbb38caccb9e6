/*
 * Hands a job and its set of triggers to the injected Quartz scheduler, and clears the scheduler
 * of all jobs and triggers, logging each action.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.services.IScheduleService;

import java.util.Set;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JScheduleService implements IScheduleService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JScheduleService.class);
    @Autowired
    Scheduler scheduler;

    @Override
    public void start(JobDetail jb, Set<Trigger> set) throws SchedulerException {
        LOGGER.info("Starting schedule");
        // With replace set to false, Quartz throws if the job or a trigger with the same key
        // already exists, so clear must run before the same job is scheduled again.
        scheduler.scheduleJob(jb, set, false);
    }

    @Override
    public void clear() throws SchedulerException {
        LOGGER.info("Stopping schedule");
        scheduler.clear();
    }

}
