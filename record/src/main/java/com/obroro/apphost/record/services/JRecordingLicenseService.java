/*
 * Keeps the latest license check result. At startup it registers success and failure callbacks
 * with the license client, and each callback stores its own result and clears the other. After the
 * first callback at most one of license and error is set, and before it both are null.
 */
package com.obroro.apphost.record.services;

import com.obroro.licensesclient.JLicenseService;
import com.obroro.licensesclient.entity.JErrorResponse;
import com.obroro.licensesclient.entity.JLicense;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JRecordingLicenseService {
    
    private final Logger LOGGER = Logger.getLogger(JRecordingLicenseService.class);

    private JLicense        license;
    private JErrorResponse  error;
    
    @Autowired
    private JLicenseService service;
    
    @PostConstruct
    void setUP() {
            
        service.scheduleVerification("00012", 
            lic -> {
                license = lic;
                error = null;
                LOGGER.info(lic.toString());
            }, 
            cause -> {
                error = cause;
                license = null;
                LOGGER.warn(cause.toString()); 
            });
        
    }
    
    public int getQuantity() {
        
        // Before any callback, or after a failed check, there is no license, so the quantity reads
        // as 0.
        if (license == null)
            return 0;
        return license.getQuantity();
    }
    
    public JErrorResponse getError() {
        return error;
    }
    
    public JLicense getLicense() {
        return license;
    }

}
