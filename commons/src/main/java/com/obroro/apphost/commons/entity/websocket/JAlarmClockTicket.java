/*
 * Carries an alarm clock's time, kept as a string, and its status. getDateTimeObject parses that
 * string on each call, and toPMSTicket hands the ticket to its status enum, which builds the
 * message text for the chosen PMS.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obroro.apphost.commons.entity.enums.EAlarmStatus;
import com.obroro.apphost.commons.entity.enums.EPMS;

import org.joda.time.DateTime;

public class JAlarmClockTicket extends JBaseTicket {

    private String dateTime;
    private EAlarmStatus status;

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

    @JsonIgnore
    public DateTime getDateTimeObject(){
        return DateTime.parse(this.dateTime);
    }

    public String toPMSTicket(EPMS pms) {
        return status.parseAlarmClockTicket(this, pms);
    }
}
