package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.JExtension;

/**
 *
 * An object that contains data the is used to clear user informations on PBX
 * when a checkout event is signalized.
 */
public class JPBXCheckoutTicket extends JBaseTicket {

    private String extension;

    /**
     * Only the extension number is kept, not the JExtension object.
     */
    public static JPBXCheckoutTicket fromExtension(JExtension ext, String roomNumber) {
        return new JPBXCheckoutTicket(ext.getExtensionNumber(), roomNumber);
    }

    public JPBXCheckoutTicket(String extension, String roomNumber) {
        this.extension = extension;
        this.roomNumber = roomNumber;
    }

    private JPBXCheckoutTicket() {

    }

    public String getExtension() {
        return extension;
    }

    /**
     * Prints only the extension; roomNumber is left out.
     */
    @Override
    public String toString() {
        return "JPBXCheckoutTicket{"
                + "extension=" + extension
                + '}';
    }

}
