/*
 * Reads and writes the settings of a Chipway unit addressed by IP, and lists units known to
 * JOnceta. Each config call opens the service with start(ip) and calls stop in finally, so the
 * service is stopped again whether the work succeeded or threw.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JChipwayDTO;
import com.obroro.apphost.record.onceta.JOnceta;
import com.obroro.apphost.record.onceta.JPackageToiqui;
import com.obroro.apphost.record.services.IChipwayService;
import com.obroro.apphost.record.tcp.chipway.JChipwayIpDatabase;

import java.util.Set;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JChipwayController {

    private final Logger LOGGER = LoggerFactory.getLogger(JChipwayController.class);

    @Autowired
    JOnceta onceta;

    @Autowired
    IChipwayService chipwayService;

    @PostMapping("/chipway/config")
    public ResponseEntity<String> configChipway(@Valid @RequestBody JChipwayDTO chipwayDto) throws Exception {

        LOGGER.info("Configuring Chipway...");

        try {
            chipwayService.start(chipwayDto.getIp());
            // Settings are applied only after start succeeds. If start throws, applySettings is
            // skipped, but stop still runs.
            chipwayService.applySettings(chipwayDto.getDatabase(), chipwayDto.getReboot());
            return ResponseEntity.status(HttpStatus.OK).body("Configurações Realizadas com Sucesso !");
        } catch (Exception ex) {
            throw ex;
        } finally {
            chipwayService.stop();
        }
    }

    @GetMapping("/chipway/list")
    public ResponseEntity<Set<JPackageToiqui>> listChipwayDevices() {
        LOGGER.info("Getting Chipway List");
        // The packet is sent on every call before the list is read. getChipwayList returns the set
        // that onceta holds at that moment.
        onceta.sendOncetaPacket();
        return ResponseEntity.status(HttpStatus.OK).body(onceta.getChipwayList());
    }

    @GetMapping("/chipway/config/{ip:.+}")
    public ResponseEntity<JChipwayIpDatabase> getChipwayConfig(@PathVariable String ip) {

        try {
            LOGGER.info("Connectiong to Chipway...");
            chipwayService.start(ip);
            return ResponseEntity.status(HttpStatus.OK).body(chipwayService.getCurrentDatabase());
        } catch (Exception ex) {
            throw ex;
        } finally {
            chipwayService.stop();
        }

    }
}
