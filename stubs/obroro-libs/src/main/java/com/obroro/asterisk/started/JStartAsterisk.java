package com.obroro.asterisk.started;

import com.obroro.asterisk.ami.JOutboundRegistrationDetailCompleteEvent;
import com.obroro.asterisk.ami.JOutboundRegistrationDetailEvent;
import com.obroro.asterisk.ami.JPjsipAction;
import com.obroro.asterisk.entity.JChannelCount;
import com.obroro.asterisk.entity.JRegistration;
import com.obroro.stubsettings.JStubSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ResponseEvents;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.CoreShowChannelsAction;
import org.asteriskjava.manager.action.EventGeneratingAction;
import org.asteriskjava.manager.action.ManagerAction;
import org.asteriskjava.manager.action.ModuleLoadAction;
import org.asteriskjava.manager.event.CoreShowChannelEvent;
import org.asteriskjava.manager.event.ResponseEvent;
import org.asteriskjava.manager.response.ManagerError;
import org.asteriskjava.manager.response.ManagerResponse;

/**
 * Stands in for the Asterisk library's AMI client, on asterisk-java's ManagerConnection, with the
 * host, port, user and secret of the settings obroro.ami.host / .port / .user / .secret.
 */
public class JStartAsterisk implements IConnectAsterisk {

    private ManagerConnection connection;

    public JStartAsterisk() {
    }

    /** Creates the connection (the name only tells this client apart; the settings give the rest). */
    @Override
    public void connect(String name) {
        connection = new ManagerConnectionFactory(
                JStubSettings.get("obroro.ami.host"),
                Integer.parseInt(JStubSettings.get("obroro.ami.port")),
                JStubSettings.get("obroro.ami.user"),
                JStubSettings.get("obroro.ami.secret")).createManagerConnection();
        connection.registerUserEventClass(JOutboundRegistrationDetailEvent.class);
        connection.registerUserEventClass(JOutboundRegistrationDetailCompleteEvent.class);
    }

    @Override
    public void login() throws IOException, AuthenticationFailedException, TimeoutException {
        connection.login();
    }

    @Override
    public void disconnect() {
        connection.logoff();
    }

    @Override
    public void restart() throws IOException, TimeoutException {
        send(new CommandAction("core restart gracefully"));
    }

    @Override
    public void reloadModule(String module) throws IOException, TimeoutException {
        send(new ModuleLoadAction(module, "reload"));
    }

    @Override
    public void pjsipSendRegister(String registration) throws IOException, TimeoutException {
        send(new JPjsipAction("PJSIPRegister", registration));
    }

    @Override
    public void pjsipSendUnregister(String registration) throws IOException, TimeoutException {
        send(new JPjsipAction("PJSIPUnregister", registration));
    }

    @Override
    public List<JRegistration> pjsipShowRegistrations() throws IOException, TimeoutException {
        List<JRegistration> registrations = new ArrayList<>();
        for (ResponseEvent event : events(new JPjsipAction("PJSIPShowRegistrationsOutbound", null))) {
            if (event instanceof JOutboundRegistrationDetailEvent) {
                JOutboundRegistrationDetailEvent detail = (JOutboundRegistrationDetailEvent) event;
                registrations.add(new JRegistration(detail.getObjectName() + "/" + detail.getServerUri(), detail.getStatus()));
            }
        }
        return registrations;
    }

    @Override
    public JChannelCount coreShowChannelsCount() throws IOException, TimeoutException {
        int count = 0;
        for (ResponseEvent event : events(new CoreShowChannelsAction())) {
            if (event instanceof CoreShowChannelEvent) {
                count++;
            }
        }
        return new JChannelCount(count);
    }

    /** Sends the action; an error answer becomes an IOException with the PBX's message. */
    private void send(ManagerAction action) throws IOException, TimeoutException {
        ManagerResponse response = connection.sendAction(action);
        if (response instanceof ManagerError) {
            throw new IOException(action.getAction() + ": " + response.getMessage());
        }
    }

    private List<ResponseEvent> events(EventGeneratingAction action)
            throws IOException, TimeoutException {
        ResponseEvents events = connection.sendEventGeneratingAction(action);
        if (events.getResponse() instanceof ManagerError) {
            throw new IOException(action.getAction() + ": " + events.getResponse().getMessage());
        }
        return new ArrayList<>(events.getEvents());
    }
}
