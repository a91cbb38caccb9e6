/*
 * Carries an alarm's time as text together with its status; the tests show JAlarmClock.fromDto
 * reading it and toDto writing it back.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.enums.EAlarmStatus;

/**
 * dateTime is ISO-8601 text, as read by DateTime.parse.
 */
public class JAlarmClockDto {

    private String dateTime;
    private EAlarmStatus status;

    public JAlarmClockDto() {
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public EAlarmStatus getStatus() {
        return status;
    }

    public void setStatus(EAlarmStatus status) {
        this.status = status;
    }
}
