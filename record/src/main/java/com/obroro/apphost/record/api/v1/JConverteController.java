/*
 * Reads and writes the settings of a Converte unit addressed by IP, and lists units known to
 * JOnceta. Both config endpoints call converteService.start with the ip first and always call stop
 * in finally, so the service is stopped again after success or failure.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JConverteDTO;
import com.obroro.apphost.record.onceta.JOnceta;
import com.obroro.apphost.record.onceta.JPackageToiqui;
import com.obroro.apphost.record.services.IConverteService;
import com.obroro.apphost.record.tcp.converte.JConverteIpDatabase;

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
public class JConverteController {

    private final Logger LOGGER = LoggerFactory.getLogger(JConverteController.class);

    @Autowired
    JOnceta onceta;

    @Autowired
    IConverteService converteService;

    @PostMapping("/converte/config")
    public ResponseEntity<String> configConverte(@Valid @RequestBody JConverteDTO converteDto) throws Exception {

        try {

            LOGGER.info("Configuring Converte...");

            converteService.start(converteDto.getIp());
            // applySettings runs only if start returned normally; a throwing start skips it, but
            // the finally block still stops the service.
            converteService.applySettings(converteDto.getDatabase(), converteDto.getReboot());
            return ResponseEntity.status(HttpStatus.OK).body("Configurações Realizadas com Sucesso !");
        } catch (Exception ex) {
            throw ex;
        } finally {
            converteService.stop();
        }

    }

    @GetMapping("/converte/list")
    public ResponseEntity<Set<JPackageToiqui>> listConverteDevices() {
        LOGGER.info("Getting Converte List");
        // A fresh packet goes out on every list request, and the response is whatever set
        // getConverteList holds right after sending it.
        onceta.sendOncetaPacket();
        return ResponseEntity.status(HttpStatus.OK).body(onceta.getConverteList());
    }

    @GetMapping("/converte/config/{ip:.+}")
    public ResponseEntity<JConverteIpDatabase> getConverteConfig(@PathVariable String ip) {

        try {
            LOGGER.info("Connectiong to Converte...");
            converteService.start(ip);
            return ResponseEntity.status(HttpStatus.OK).body(converteService.getCurrentDatabase());
        } catch (Exception ex) {
            throw ex;
        } finally {
            converteService.stop();
        }

    }
}
