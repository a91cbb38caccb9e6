/*
 * Tells the PMS how many new mailbox messages an extension holds, carrying the whole extension
 * entity with the count.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.google.gson.annotations.SerializedName;
import com.obroro.apphost.commons.entity.JExtension;

/**
 *
 * An object that contains data needed to update mailbox display on PMS.
 */
public class JPBXMailboxTicket extends JBaseTicket {

    /**
     * Gson writes and reads this field under the key extension.
     */
    @SerializedName("extension")
    private JExtension extension;
    /**
     * A primitive int, so it is zero when absent from incoming JSON or when the instance is built
     * with the no-argument constructor.
     */
    private int newMessages;

    private JPBXMailboxTicket() {

    }

    public JPBXMailboxTicket(JExtension extension, int newMessages) {
        this.extension = extension;
        this.newMessages = newMessages;
    }

    public JExtension getExtension() {
        return extension;
    }

    public int getNewMessages() {
        return newMessages;
    }

    public void setExtension(JExtension extension) {
        this.extension = extension;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }

}
