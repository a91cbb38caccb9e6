package com.obroro.asterisk.ami;

import org.asteriskjava.manager.AsteriskMapping;
import org.asteriskjava.manager.event.ResponseEvent;

/**
 * Part of the stand-in for the Asterisk library: the end of the PJSIPShowRegistrationsOutbound list.
 */
@AsteriskMapping("OutboundRegistrationDetailComplete")
public class JOutboundRegistrationDetailCompleteEvent extends ResponseEvent {

    private static final long serialVersionUID = 1L;

    public JOutboundRegistrationDetailCompleteEvent(Object source) {
        super(source);
    }
}
