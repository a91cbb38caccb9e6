/*
 * Exposes channel counts over HTTP in three forms, each delegated to the channel service: a
 * server-sent-event subscription, a history list and a single current count.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.services.IAsteriskChannelService;
import com.obroro.asterisk.entity.JChannelCount;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping("/api/v1")
public class JAsteriskChannelController {

    @Autowired
    private IAsteriskChannelService asteriskChannelService;

    @GetMapping("/info/asterisk/channels/subscribe")
    public SseEmitter subscribeChannels() {
        final SseEmitter emitter = new SseEmitter();
        // The emitter uses the default async timeout and is registered with the service before any
        // callbacks exist. Completion and timeout both unregister it, so the service stops holding
        // streams whose connection has ended.
        asteriskChannelService.addEmitter(emitter);

        emitter.onCompletion(() -> asteriskChannelService.removeEmitter(emitter));
        emitter.onTimeout(() -> asteriskChannelService.removeEmitter(emitter));

        return emitter;
    }

    @GetMapping("/info/asterisk/channels/history")
    public ResponseEntity<List<JChannelCount>> getChannelsHistory() {
        List<JChannelCount> response = asteriskChannelService.getHistory();
        return ResponseEntity.status(HttpStatus.OK).body(response);
    }

    @GetMapping("/info/asterisk/channels")
    public ResponseEntity<JChannelCount> coreShowChannelsCount() {
        // Always answers 200 with whatever the service reports, so a failure inside
        // coreShowChannelsCount surfaces as an exception rather than as a status chosen here.
        JChannelCount response = asteriskChannelService.coreShowChannelsCount();
        return ResponseEntity.status(HttpStatus.OK).body(response);
    }

}
