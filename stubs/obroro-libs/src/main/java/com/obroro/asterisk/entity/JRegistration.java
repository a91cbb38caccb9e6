package com.obroro.asterisk.entity;

/**
 * Stands in for the Asterisk library's outbound registration: "name/server URI" (as the PBX lists
 * it) and its status (e.g. Registered, Unregistered, Rejected).
 */
public class JRegistration {

    private final String registration;
    private final String status;

    public JRegistration(String registration, String status) {
        this.registration = registration;
        this.status = status;
    }

    public String getRegistration() {
        return registration;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return registration + " " + status;
    }
}
