/*
 * Holds the room number and user code shared by every ticket; JPayloadAdapter stores the subclass
 * name beside these fields so JSON restores the right type.
 */
package com.obroro.apphost.commons.entity.websocket;

/**
 * Base of every payload carried by JWebSocketEvent.
 */
public class JBaseTicket {

    protected String roomNumber;
    protected String userCode;

    public JBaseTicket() {
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
