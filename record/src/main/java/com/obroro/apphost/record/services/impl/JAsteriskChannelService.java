/*
 * Keeps a rolling window of Asterisk channel-count samples and pushes each new sample to
 * subscribed server-sent-event emitters. The scheduled update() trims the history, fetches a count
 * through coreShowChannelsCount from the injected Asterisk service, appends it and broadcasts it
 * through send. The history and emitter lists are copy-on-write, so readers and subscribers can
 * iterate them while the scheduler thread changes them.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.asterisk.IAsteriskService;
import com.obroro.apphost.record.services.IAsteriskChannelService;
import com.obroro.asterisk.entity.JChannelCount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Service
public class JAsteriskChannelService implements IAsteriskChannelService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JAsteriskChannelService.class);

    private final List<JChannelCount> history = new CopyOnWriteArrayList<>();

    private final List<SseEmitter> emitters = new CopyOnWriteArrayList<>();

    @Autowired
    private IAsteriskService asteriskService;

    @Override
    public List<JChannelCount> getHistory() {
        // Returns the live list itself, so callers see later samples and trimming as they happen.
        return history;
    }

    // Samples the channel count for the history and the stream, as JTrackerSchedule runs the tracker.
    @Scheduled(fixedDelay = 5 * 1000)
    @Override
    public void update() {
        // Caps the history at 119 entries: at size 119 the oldest is dropped to 118, then the add
        // brings it back to 119, which at one sample per five seconds covers about 595 seconds.
        if (history.size() > 118) {
            history.remove(0);
        }

        JChannelCount info = coreShowChannelsCount();
        history.add(info);

        send(info);
    }

    @Override
    public void addEmitter(final SseEmitter emitter) {
        emitters.add(emitter);
    }

    @Override
    public void removeEmitter(final SseEmitter emitter) {
        emitters.remove(emitter);
    }

    @Override
    public void send(JChannelCount info) {
        // Emitters whose send throws IOException are collected and removed after the loop, so
        // later broadcasts skip closed connections.
        List<SseEmitter> deadEmitters = new ArrayList<>();
        emitters.forEach(emitter -> {
            try {
                emitter.send(SseEmitter.event().data(info));
            } catch (IOException ex) {
                LOGGER.error(ex.getLocalizedMessage(), ex);
                deadEmitters.add(emitter);
            }
        });
        emitters.removeAll(deadEmitters);
    }

    @Override
    public JChannelCount coreShowChannelsCount() {
        return asteriskService.coreShowChannelsCount();
    }
}
