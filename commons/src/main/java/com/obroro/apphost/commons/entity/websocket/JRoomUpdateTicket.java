package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.JRoom;

/**
 *
 * An object that contains data needed by PMS to signalize a change on room object. 
 */
public class JRoomUpdateTicket extends JBaseTicket {
    
    private JRoom room;
    
    private JRoomUpdateTicket() {
        
    }
    
    /**
     * roomNumber is copied once from the room. A null room throws, and setRoom does not refresh
     * it.
     */
    public JRoomUpdateTicket(JRoom room) {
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
