/*
 * Contract for channel counts: a history list, an update call, adding and removing
 * server-sent-event emitters, and sending a JChannelCount.
 */
package com.obroro.apphost.record.services;

import com.obroro.asterisk.entity.JChannelCount;

import java.util.List;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public interface IAsteriskChannelService {

    List<JChannelCount> getHistory();
    void update();
    void addEmitter(final SseEmitter emitter);
    void removeEmitter(final SseEmitter emitter);
    void send(JChannelCount channelCount);
    JChannelCount coreShowChannelsCount();

}
