/*
 * Reads the settings again on every send; InternetAddress.parse lets to hold several
 * comma-separated recipients.
 */
package com.obroro.apphostlibmail.service;

import com.obroro.stubsettings.JStubSettings;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Stands in for the mail library's service: sends HTML mail over SMTP (javax.mail) to the host and
 * port of the settings obroro.mail.host / obroro.mail.port, from obroro.mail.from.
 */
public class JEmailService {

    private static final JEmailService INSTANCE = new JEmailService();

    private JEmailService() {
    }

    public static JEmailService getInstance() {
        return INSTANCE;
    }

    public void sendHtmlMessage(String to, String subject, String html) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", JStubSettings.get("obroro.mail.host"));
        props.put("mail.smtp.port", JStubSettings.get("obroro.mail.port"));
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress(JStubSettings.get("obroro.mail.from")));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setContent(html, "text/html; charset=UTF-8");
        Transport.send(message);
    }
}
