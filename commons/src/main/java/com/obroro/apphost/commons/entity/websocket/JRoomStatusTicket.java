/*
 * Carries a room status code together with the room number and user code, and formats them as a
 * PMS status line.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.enums.EPMS;
import com.obroro.apphost.commons.util.JStringUtils;

/**
 *
 * An object that contains data needed by PMS to detect room status chenges.
 */
public class JRoomStatusTicket extends JBaseTicket {
    
    private String statusCode;
    
    /**
     * The constructor also sets the inherited userCode, which only the CMNET layout uses.
     */
    public JRoomStatusTicket(String roomNumber, String userCode, String statusCode) {
        this.roomNumber = roomNumber;
        this.userCode = userCode;
        this.statusCode = statusCode;
    }

    public JRoomStatusTicket() {
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "JRoomStatusTicket{" + "statusCode=" + statusCode + '}';
    }

    public String toPMSTicket(EPMS pms) {
        
        // CMNET layout: RST, then room and user code through fixedSize4Right, then the status
        // code, separated by single spaces.
        if(EPMS.CMNET == pms){
            return "RST " +
                    JStringUtils.fixedSize4Right(roomNumber) + " " +
                    JStringUtils.fixedSize4Right(userCode) + " " +
                    statusCode;

        } else if(EPMS.MICROS == pms){
            // The MICROS layout ignores userCode; room 101 with status code X gives RE|RN101|RSX|.
            return "RE|" +
                    "RN" + roomNumber + "|" +
                    "RS" + statusCode + "|";

        } else {
            // Any other PMS yields an empty string.
            return "";
        }
    }
    
}
