/*
 * Models an alarm for a room that starts WAITING, converts to and from a DTO that carries the
 * date-time as text, and builds a ticket for websocket delivery. Snoozing pushes the time forward
 * one minute per attempt and the ticket subtracts those minutes back out, so attempts must always
 * match the minutes added.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.dto.JAlarmClockDto;
import com.obroro.apphost.commons.entity.enums.EAlarmStatus;
import com.obroro.apphost.commons.entity.websocket.JAlarmClockTicket;
import com.obroro.apphost.commons.exceptions.JDTOParseException;

import org.joda.time.DateTime;

public class JAlarmClock extends ABaseEntity {
    private JRoom room;
    private DateTime dateTime;
    private EAlarmStatus status;
    private int attempts = 0;

    /**
     * Copies only the date-time, so status stays WAITING from the constructor and room is left
     * unset. Any failure, including a null dto or unparseable text, is rethrown as
     * JDTOParseException.
     */
    public static JAlarmClock fromDto(JAlarmClockDto dto) {
        try {
            JAlarmClock alarm = new JAlarmClock();
            alarm.setDateTime(DateTime.parse(dto.getDateTime()));
            return alarm;
        } catch (Exception e) {
            throw new JDTOParseException(e);
        }
    }

    public JAlarmClock() { status = EAlarmStatus.WAITING; }

    public DateTime getDateTime() { return dateTime; }
    public JRoom getRoom() { return room; }

    public void setDateTime(DateTime dateTime) { this.dateTime = dateTime; }
    public void setRoom(JRoom room) { this.room = room;}
    public void setStatus(EAlarmStatus status) { this.status = status;}
    public EAlarmStatus getStatus() {return this.status; }

    public JAlarmClockDto toDto() {
        JAlarmClockDto dto = new JAlarmClockDto();
        dto.setDateTime(dateTime.toString());
        dto.setStatus(this.status);
        return dto;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Three snoozes bring attempts to 3, after which hasRemainingAttempts returns false.
     */
    public void snooze() {
        this.increaseAttempts();
        this.setDateTime(this.getDateTime().plusMinutes(1));
    }

    public void increaseAttempts() {
        this.attempts++;
    }

    public boolean hasRemainingAttempts() {
        return this.attempts < 3;
    }

    /**
     * Requires room to be set. Example: an alarm for 07:00 snoozed twice holds 07:02 with attempts
     * 2, so the ticket reports 07:00.
     */
    public JAlarmClockTicket toAlarmClockTicket() {
        JAlarmClockTicket ticket = new JAlarmClockTicket();
        ticket.setRoomNumber(this.room.getNumber());
        ticket.setStatus(this.status);
        // each snooze pushed the time one minute forward; report the original time
        ticket.setDateTime(this.dateTime.minusMinutes(this.attempts).toString());
        return ticket;
    }
}
