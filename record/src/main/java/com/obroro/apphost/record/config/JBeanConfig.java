/*
 * Wires the application's outside integrations. It reads server addresses from configuration, then
 * builds the authentication, call record, license and disk info client services as beans and opens
 * a GridFS bucket on the Mongo database. Once the injected fields are set, two init hooks start
 * the onceta component and the Asterisk connection.
 */
package com.obroro.apphost.record.config;

import com.obroro.apphost.record.asterisk.IAsteriskService;
import com.obroro.apphost.record.onceta.JOnceta;
import com.obroro.apphostauthclient.JAuthAPI;
import com.obroro.apphostauthclient.JAuthenticationService;
import com.obroro.apphostcdrclient.JCdrAPI;
import com.obroro.apphostcdrclient.service.impl.JCdrService;
import com.obroro.apphostredirectclient.JRedirectAPI;
import com.obroro.apphostredirectclient.service.impl.JDiskInfoService;
import com.obroro.licensesclient.JLicenseAPI;
import com.obroro.licensesclient.JLicenseService;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 *
 * Important beans configuration (start integrations, authentications, etc).
 *
 */
@Configuration
public class JBeanConfig {

    /**
     * Base addresses of the three remote servers; none has a default, so startup fails if a
     * property is missing.
     */
    @Value("${iphost.auth.server}")
    private String authServer;
    @Value("${iphost.cdr.server}")
    private String cdrServer;
    @Value("${iphost.redirect.server}")
    private String redirectServer;
    @Autowired
    private JOnceta onceta;
    @Autowired
    private IAsteriskService connectAsterisk;
    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Setup the authentication service.
     */
    @Bean
    public JAuthenticationService authenticationService() {
        return new JAuthAPI(authServer).getTokenService();
    }

    @Bean
    public JCdrService cdrService() {
        return new JCdrAPI(this.cdrServer).getCdrService();
    }

    @Bean
    public JLicenseService licenseService() {
        // The license service is looked up by this package name string, not by a configured server
        // address.
        return new JLicenseAPI().getLicenseService("com.obroro.apphost.record");
    }

    @Bean
    public JDiskInfoService systemInfoService() {
        return new JRedirectAPI(this.redirectServer).getDiskInfoService();
    }

    @PostConstruct
    public void startOnceta() {
        // start is called before sendOncetaPacket, and both run once at startup.
        onceta.start();
        onceta.sendOncetaPacket();
    }

    @PostConstruct
    public void startAsterisk() {
        connectAsterisk.startConnectionAstersik();
    }

    /**
     * Create the GridFS bucket for reading files from mongodb.
     */
    @Bean
    public GridFSBucket gridFsBucket() {
        // With no bucket name given, the driver uses its default "fs" bucket, whose file records
        // sit in fs.files.
        return GridFSBuckets.create(mongoTemplate.getDb());
    }

}
