/*
 * Lets clients follow process status either as a server-sent event stream or as a one-off list,
 * both backed by the injected IProcessService, which holds the open emitters.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JProcessDTO;
import com.obroro.apphost.record.services.IProcessService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping("/api/v1")
public class JProcessController {

    @Autowired
    private IProcessService processService;

    @GetMapping("/process/subscribe")
    public SseEmitter registerStatus(){
        // The emitter uses the default timeout. The completion and timeout callbacks below take it
        // back out of the service's set once the stream ends.
        SseEmitter emitter = new SseEmitter();

        processService.addEmitter(emitter);
        emitter.onCompletion(() -> processService.removeEmitter(emitter));
        emitter.onTimeout(() -> processService.removeEmitter(emitter));

        return emitter;
    }

    @GetMapping("/processes")
    public ResponseEntity<List<JProcessDTO>> getStatus() {
        // Each process entry from the service is wrapped in a JProcessDTO for the response.
        List<JProcessDTO> response = processService.getProcessList().stream().map(info -> new JProcessDTO(info)).collect(Collectors.toList());
        return ResponseEntity.status(HttpStatus.OK).body(response);
    }
}
