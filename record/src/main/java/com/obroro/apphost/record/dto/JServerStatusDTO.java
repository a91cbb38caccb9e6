/*
 * Snapshots a JServerStatus into final fields holding its date-time, version and build, all read
 * once in the constructor.
 */
package com.obroro.apphost.record.dto;

import com.obroro.apphost.record.entity.JServerStatus;

import java.util.Date;

public class JServerStatusDTO
{
    /**
     * Holds the Date reference returned by the entity. Date is mutable, so changes made through
     * that reference show up here.
     */
    private final Date dateTime;
    private final String version;
    private final String build;

    public JServerStatusDTO(JServerStatus serverStatus)
    {
        this.dateTime = serverStatus.getDateTime();
        this.version = serverStatus.getVersion();
        this.build = serverStatus.getBuild();
    }

    public Date getDateTime()
    {
        return this.dateTime;
    }
    public String getVersion()
    {
        return this.version;
    }
    public String getBuild()
    {
        return this.build;
    }
    
}
