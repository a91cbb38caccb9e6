/*
 * Boots the Spring application with scheduling enabled and keeps the resulting context in a static
 * field. Once startup completes, it runs generateRoutes on the route service. An IOException from
 * that generation is logged and swallowed, so the application keeps running even when routes could
 * not be generated.
 */
package com.obroro.apphost.record;

import com.obroro.apphost.record.services.IAsteriskRouteService;
import com.obroro.apphost.record.services.JRecordingLicenseService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
public class JMain implements CommandLineRunner {

    private final Logger LOGGER = LoggerFactory.getLogger(JMain.class);

    /**
     * Set only after SpringApplication.run returns. Command line runners execute inside that call,
     * so this field is still null while run below executes.
     */
    public static ConfigurableApplicationContext ctx;

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @Autowired
    private JRecordingLicenseService licService;

    public static void main(String[] args) {
        ctx = SpringApplication.run(JMain.class, args);
    }

    @Override
    public void run(String... args) throws Exception {
        try {
            asteriskRouteService.generateRoutes();
        } catch (IOException ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
    }
}
