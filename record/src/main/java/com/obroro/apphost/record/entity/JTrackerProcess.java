/*
 * Describes one tracker run as a JProcess: a random id, the run type, a fixed status and a content
 * map holding the run's start and end dates.
 */
package com.obroro.apphost.record.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A user-started tracker run (reload or tag reprocess) over a date range, listed while it runs.
 */
public class JTrackerProcess implements JProcess {

    /**
     * A new random UUID for each instance, fixed when it is built.
     */
    private final UUID id = UUID.randomUUID();
    private final String type;
    /**
     * Final and set here, so every instance reports RUNNING for as long as it exists.
     */
    private final String status = "RUNNING";
    /**
     * LinkedHashMap keeps initialDate before finalDate whenever the map is iterated or serialised.
     */
    private final Map<String, Object> content = new LinkedHashMap<>();

    public JTrackerProcess(String type, Date initialDate, Date finalDate) {
        this.type = type;
        this.content.put("initialDate", initialDate);
        this.content.put("finalDate", finalDate);
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public Map<String, Object> getContent() {
        return content;
    }

}
