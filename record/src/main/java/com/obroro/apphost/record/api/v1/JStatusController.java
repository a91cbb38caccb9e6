/*
 * Returns the server status from the status service, wrapped in a DTO, always with status 200.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JServerStatusDTO;
import com.obroro.apphost.record.services.IServerStatusService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JStatusController {

    @Autowired
    private IServerStatusService serverStatusService;

    @GetMapping("/status")
    public ResponseEntity<JServerStatusDTO> getStatus() {
        // The DTO is built from whatever the service reports; this controller adds no fields and
        // does no checks.
        JServerStatusDTO response = new JServerStatusDTO(serverStatusService.getServerStatus());
        return ResponseEntity.status(HttpStatus.OK).body(response);
    }

}
