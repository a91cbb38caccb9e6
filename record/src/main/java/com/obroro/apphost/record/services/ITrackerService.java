/*
 * The pendent tracker and tag reprocess calls each take a start and an end Date.
 */
package com.obroro.apphost.record.services;

import java.util.Date;

public interface ITrackerService {

    void doTracker();
    void doPendentTracker(Date start, Date end);
    void doTagReprocess(Date start, Date end);
    
}
