/*
 * Drives the tracker service on two fixed-delay timers, each delay counted from the end of the
 * previous run.
 */
package com.obroro.apphost.record.schedule;

import com.obroro.apphost.record.services.ITrackerService;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class JTrackerSchedule {
    
    @Autowired
    private ITrackerService trackerService;
    
    @Scheduled(fixedDelay = 40 * 1000)
    public void doTrackerSchedule() {
        trackerService.doTracker();
    }
    
    // Tracker for pendent calls of the current day
    @Scheduled(fixedDelay = 30 * 60 * 1000)
    public void doPendentTrackerSchedule() {

        // truncate gives today at 00:00:00.000, and ceiling gives the next midnight, less 1 ms is
        // 23:59:59.999. A run at 14:05 therefore covers that whole day.
        trackerService.doPendentTracker(DateUtils.truncate(new Date(), Calendar.DATE), DateUtils.addMilliseconds(DateUtils.ceiling(new Date(), Calendar.DATE), -1));
    
    }
    
}
