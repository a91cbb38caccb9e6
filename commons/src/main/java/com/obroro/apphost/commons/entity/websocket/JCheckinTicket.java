/*
 * Pairs a room with its guest hosting data for a PMS check-in notice.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.apphost.commons.entity.dto.JHostingDto;

/**
 *
 * An object used to signalize PMS about a room check-in event.
 */
public class JCheckinTicket extends JBaseTicket {

    private JRoom room;
    private JHostingDto hosting;

    private JCheckinTicket() {
    }

    public JCheckinTicket(JRoom room, JHostingDto hosting) {
        this.room = room;
        this.hosting = hosting;
        // Copies the room's number into the inherited roomNumber at construction; later setRoom
        // calls do not update it, and a null room throws NullPointerException here.
        this.roomNumber = this.room.getNumber();
    }

    public JHostingDto getHosting() {
        return hosting;
    }

    public void setHosting(JHostingDto hosting) {
        this.hosting = hosting;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

}
