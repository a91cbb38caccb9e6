/*
 * start takes one JobDetail and a set of Triggers, and both methods declare Quartz's
 * SchedulerException.
 */
package com.obroro.apphost.record.services;

import java.util.Set;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public interface IScheduleService {
    
    void start(final JobDetail jobDetail, final Set<Trigger> triggersList) throws SchedulerException;
    void clear() throws SchedulerException;
    
}
