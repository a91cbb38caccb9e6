/*
 * Carries a free-text note for one room, storing the room number in the inherited roomNumber
 * field.
 */
package com.obroro.apphost.commons.entity.websocket;

public class JRoomNote extends JBaseTicket {

    private String note;

    public JRoomNote(String roomNumber, String note) {
        this.roomNumber = roomNumber;
        this.note = note;
    }

    public JRoomNote() {
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
