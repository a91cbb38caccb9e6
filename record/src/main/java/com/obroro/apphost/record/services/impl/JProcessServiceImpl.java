package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.dto.JProcessDTO;
import com.obroro.apphost.record.entity.JProcess;
import com.obroro.apphost.record.services.IProcessService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * An implementation of the interface for managing the UltraREC processes that are running
 * in this microservice.
 */
@Service
public class JProcessServiceImpl implements IProcessService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JProcessServiceImpl.class);

    // This is the collection that all UX pages should listen to do display processes list.
    private final List<JProcess> processes = new CopyOnWriteArrayList<>();

    // This collection can contain emitters from ALL UX pages, so it can be refersh in realtime.
    private final List<SseEmitter> emitters = new CopyOnWriteArrayList<>();

    /**
     * Get the processes list.
     * @return The processes list.
     */
    @Override
    public List<JProcess> getProcessList()
    {
        // Returns the live list, not a copy, so changes by callers affect what is sent to
        // listeners.
        return processes;
    }

    /**
     * Get the processes list by the {@code type} param.
     * @param type The type of the processes.
     * @return The processes list by the {@code type} param.
     */
    @Override
    public List<JProcess> getProcessListByType(String type)
    {
        // A process with a null type throws NullPointerException here.
        return processes.stream()
                .filter(p -> p.getType().equals(type))
                .collect(Collectors.toList());
    }

    @Override
    public void addEmitter(final SseEmitter emitter)
    {
        emitters.add(emitter);
    }

    @Override
    public void removeEmitter(final SseEmitter emitter)
    {
        emitters.remove(emitter);
    }

    /**
     * Sends the full list to every emitter. Failed emitters are collected and removed after the
     * loop. The copy-on-write list lets emitters be added or removed while it is being iterated.
     */
    @Override
    public void sendProcessList()
    {
        List<SseEmitter> deadEmitters = new ArrayList<>();
        emitters.forEach(emitter ->
        {
            try
            {
                List<JProcessDTO> list = processes.stream().map(p -> new JProcessDTO(p)).collect(Collectors.toList());
                emitter.send(SseEmitter.event().data(list));
            }
            catch (IOException ex)
            {
                LOGGER.error(ex.getLocalizedMessage(), ex);
                deadEmitters.add(emitter);
            }
        });

        emitters.removeAll(deadEmitters);
    }

    @Override
    public <S extends JProcess> boolean addProcess(S process)
    {
        boolean result = this.processes.add(process);
        // Every add and remove pushes the full list to all listeners, even when the list did not
        // change.
        this.sendProcessList();
        return result;
    }

    @Override
    public <S extends JProcess> boolean removeProcess(S process)
    {
        boolean result = this.processes.remove(process);
        this.sendProcessList();
        return result;
    }
}
