package com.obroro.standins;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the SMTP server on 127.0.0.1:3025: GreenMail (served package), keeping the mail it receives.
 */
public class JSmtpStandIn {

    private static GreenMail server;

    /** Starts the server once per JVM; a second call does nothing. */
    public static synchronized void start() {
        if (server == null) {
            server = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            server.start();
        }
    }

    /** The mail received so far. */
    public static MimeMessage[] getReceivedMessages() {
        return server.getReceivedMessages();
    }
}
