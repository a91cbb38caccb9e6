/*
 * Declares the contract for process entries: listing all or filtered by a type string, registering
 * and removing server-sent event emitters, and adding or removing any JProcess subtype with a
 * boolean result.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JProcess;

import java.util.List;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Keeps a process list and pushes it to registered emitters.
 */
public interface IProcessService {

    List<JProcess> getProcessList();
    List<JProcess> getProcessListByType(String type);
    void addEmitter(final SseEmitter emitter);
    void removeEmitter(final SseEmitter emitter);
    void sendProcessList();
    <S extends JProcess> boolean addProcess(S process);
    <S extends JProcess> boolean removeProcess(S process);
    
}
