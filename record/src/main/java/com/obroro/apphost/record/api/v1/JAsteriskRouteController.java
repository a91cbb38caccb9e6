/*
 * Lets clients learn whether route data has changed, either by polling has-update for a boolean or
 * by subscribing to an event stream held by the route service.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.services.IAsteriskRouteService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping("/api/v1")
public class JAsteriskRouteController {

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @GetMapping("/has-update/subscribe")
    public SseEmitter addEmitter() {
        final SseEmitter emitter = new SseEmitter();
        // The emitter is handed to the route service before the callbacks are attached. Completion
        // and timeout both remove it again, so closed streams are not kept registered.
        asteriskRouteService.addEmitter(emitter);
        emitter.onCompletion(() -> asteriskRouteService.removeEmitter(emitter));
        emitter.onTimeout(() -> asteriskRouteService.removeEmitter(emitter));
        return emitter;
    }

    @GetMapping("/has-update")
    public ResponseEntity<Boolean> hasUpdate() {
        return ResponseEntity.status(HttpStatus.OK).body(asteriskRouteService.hasUpdate());
    }

}
