/*
 * Copies the billing fields of a call detail record into a ticket for the PMS, storing the
 * record's epoch-millisecond time as an ISO-8601 string. Accessors expose the raw fields plus
 * parsed views of the time and the duration. toPMSProtocol passes the ticket to the PMS enum,
 * which decides the output format.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.EPMS;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * An object that contains data needed by PMS to perform charging operation.
 */
public class JChargingTicket extends JBaseTicket {

    private String dateTime;
    private String source;
    private String destination;

    private int duration; //in seconds
    private ECallType callType;
    private float cost;
    private ETicketType ticketType;

    /**
     * Private no-argument constructor: reflective deserializers can still call it, while other
     * callers must use the JCDR constructor.
     */
    private JChargingTicket() {
    }

    public JChargingTicket(JCDR cdr) {
        System.out.println("DATETIME: " + new DateTime(cdr.getDateTimeLong()).toString());
        // Joda renders the epoch milliseconds in the JVM default zone with its offset included, so
        // getDateTimeObject can parse the string back to the same instant.
        this.dateTime = new DateTime(cdr.getDateTimeLong()).toString();
        this.source = cdr.getSource();
        this.destination = cdr.getDestination();
        this.duration = cdr.getDuration();
        this.callType = cdr.getCallType();
        this.cost = cdr.getCost();
        this.ticketType = cdr.getTicketType();
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Parses on every call; a dateTime set through the setter to a non-ISO string makes this throw
     * IllegalArgumentException.
     */
    @JsonIgnore
    public DateTime getDateTimeObject() {
        return DateTime.parse(this.dateTime);
    }

    /**
     * Worked example: a duration of 3725 normalizes to 1 hour, 2 minutes and 5 seconds; without
     * normalizedStandard the Period would hold 3725 seconds in one field.
     */
    @JsonIgnore
    public Period getDurationAsObject() {
        return Period.seconds(this.duration).normalizedStandard();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ECallType getCallType() {
        return callType;
    }

    public void setCallType(ECallType callType) {
        this.callType = callType;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public ETicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(ETicketType ticketType) {
        this.ticketType = ticketType;
    }

    @Override
    public String toString() {
        return "JChargingTicket{"
                + "dateTime=" + dateTime
                + ", source=" + source
                + ", destination=" + destination
                + ", duration=" + duration
                + ", callType=" + callType
                + ", cost=" + cost
                + ", ticketType=" + ticketType
                + '}';
    }

    /**
     * The enum constant decides the wire format, so this class holds no protocol layout of its
     * own.
     */
    public String toPMSProtocol(EPMS pms) {
        return pms.parseChargingProtocol(this);
    }
}
