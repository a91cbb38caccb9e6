package com.obroro.licensesclient;

/**
 * Stands in for the licence client library's entry point. There is no licence server here, so its
 * service always refuses (see JLicenseService).
 */
public class JLicenseAPI {

    public JLicenseAPI() {
    }

    public JLicenseService getLicenseService(String application) {
        return new JLicenseService(application);
    }
}
