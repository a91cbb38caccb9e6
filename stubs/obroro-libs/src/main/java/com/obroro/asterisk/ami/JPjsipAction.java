package com.obroro.asterisk.ami;

import org.asteriskjava.manager.action.AbstractManagerAction;
import org.asteriskjava.manager.action.EventGeneratingAction;
import org.asteriskjava.manager.event.ResponseEvent;

/**
 * Part of the stand-in for the Asterisk library: the PJSIP manager actions asterisk-java lacks
 * (PJSIPRegister / PJSIPUnregister with a Registration, PJSIPShowRegistrationsOutbound listing
 * OutboundRegistrationDetail events up to OutboundRegistrationDetailComplete).
 */
public class JPjsipAction extends AbstractManagerAction implements EventGeneratingAction {

    private static final long serialVersionUID = 1L;

    private final String action;
    private final String registration;

    public JPjsipAction(String action, String registration) {
        this.action = action;
        this.registration = registration;
    }

    @Override
    public String getAction() {
        return action;
    }

    public String getRegistration() {
        return registration;
    }

    @Override
    public Class<? extends ResponseEvent> getActionCompleteEventClass() {
        return JOutboundRegistrationDetailCompleteEvent.class;
    }
}
