/*
 * Describes a guest's move from a source room to a destination room, with a reason text and the
 * hosting data.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.apphost.commons.entity.dto.JHostingDto;

/**
 *
 * An object that contains data needed by PMS to detect a room change event.
 */
public class JRoomChangeTicket extends JBaseTicket {
    
    private JRoom source;
    private JRoom destination;
    private String reason;
    private JHostingDto hostingDto;
    
    private JRoomChangeTicket() {
        
    }
    
    public JRoomChangeTicket(JRoom source, JRoom destination, String reason, JHostingDto hostingDto) {
        this.source = source;
        // roomNumber is taken from the source room at construction, so the ticket is keyed to the
        // source room; setSource does not update it, and a null source throws
        // NullPointerException.
        this.roomNumber = this.source.getNumber();
        this.destination = destination;
        this.reason = reason;
        this.hostingDto = hostingDto;
    }
    
    public JRoom getDestination() {
        return destination;
    }
    
    public void setDestination(JRoom destination) {
        this.destination = destination;
    }
    
    public JRoom getSource() {
        return source;
    }
    
    public void setSource(JRoom source) {
        this.source = source;
    }
    
    public String getReason() {
        return reason;
    }
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    /**
     * hostingDto has a getter but no setter, so in this class only the four-argument constructor
     * sets it.
     */
    public JHostingDto getHostingDto() {
        return hostingDto;
    }
    
}
