/*
 * Contract for JAsteriskRoute records alongside a set of server-sent-event emitters: lookups,
 * saves and deletes by id, and generateRoutes, which declares IOException. It also has
 * sendRegister for a user, a send that takes a boolean flag, and hasUpdate, which returns one.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JAsteriskRoute;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public interface IAsteriskRouteService {

    void addEmitter(final SseEmitter emitter);
    void removeEmitter(final SseEmitter emitter);
    void send(boolean hasUpdate);
    Optional<JAsteriskRoute> findById(Integer id);
    Optional<JAsteriskRoute> findByUser(String user);
    List<JAsteriskRoute> findAllBinded();
    List<JAsteriskRoute> findAll();
    List<JAsteriskRoute> findAllByType(String type);
    JAsteriskRoute save(final JAsteriskRoute route);
    List<JAsteriskRoute> saveAll(final List<JAsteriskRoute> routes);
    void deleteById(Integer id);
    void generateRoutes() throws IOException;
    void sendRegister(String user);
    boolean hasUpdate();
    
}
