package com.obroro.apphost.commons.entity.websocket;

/**
 *
 * An object that contains data needed by PMS to detect if connection is either
 * connected or not.
 */
public class JPMSConnectionStatus extends JBaseTicket {

    private boolean connected;

    /**
     * A connection status is not tied to a room, so roomNumber is set to empty rather than left
     * null.
     */
    public JPMSConnectionStatus(boolean connected) {
        this.roomNumber = "";
        this.connected = connected;
    }

    public JPMSConnectionStatus() {
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

}
