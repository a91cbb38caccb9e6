/*
 * asterisk-java fills these fields through setters named after the ObjectName, ServerUri and
 * Status headers.
 */
package com.obroro.asterisk.ami;

import org.asteriskjava.manager.AsteriskMapping;
import org.asteriskjava.manager.event.ResponseEvent;

/**
 * Part of the stand-in for the Asterisk library: one outbound registration listed by
 * PJSIPShowRegistrationsOutbound.
 */
@AsteriskMapping("OutboundRegistrationDetail")
public class JOutboundRegistrationDetailEvent extends ResponseEvent {

    private static final long serialVersionUID = 1L;

    private String objectName;
    private String serverUri;
    private String status;

    public JOutboundRegistrationDetailEvent(Object source) {
        super(source);
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
