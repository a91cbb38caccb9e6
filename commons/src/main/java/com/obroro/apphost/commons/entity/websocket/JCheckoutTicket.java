package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.JRoom;

/**
 *
 * An object that contains data needed by PMS to detect a guest check-out on the
 * given room.
 */
public class JCheckoutTicket extends JBaseTicket {

    private JRoom room;

    private JCheckoutTicket() {
    }

    /**
     * roomNumber is copied once from the room. A null room throws, and setRoom does not refresh
     * it.
     */
    public JCheckoutTicket(JRoom room) {
        this.room = room;
        this.roomNumber = this.room.getNumber();
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

}
