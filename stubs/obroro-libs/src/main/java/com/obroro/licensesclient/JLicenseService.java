package com.obroro.licensesclient;

import com.obroro.licensesclient.entity.JErrorResponse;
import com.obroro.licensesclient.entity.JLicense;

import java.util.function.Consumer;

/**
 * Stands in for the licence client library's verification against a licence server. As a stand-in
 * of that server it always refuses: only the error callback is ever called, with a description.
 */
public class JLicenseService {

    private final String application;

    public JLicenseService(String application) {
        this.application = application;
    }

    public void scheduleVerification(String code, Consumer<JLicense> onLicense, Consumer<JErrorResponse> onError) {
        onError.accept(new JErrorResponse("Licence refused for " + application + " (code " + code
                + "): no licence server is reachable, the stand-in refuses every verification"));
    }
}
