/*
 * Contract for JGroup records: single lookups by id, name, type, or name and type return Optional,
 * plus listing, saving and deletion by id.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JGroup;

import java.util.List;
import java.util.Optional;

public interface IGroupService {
    
    Optional<JGroup> findById(Integer id);
    Optional<JGroup> findByName(String name);
    List<JGroup> findAllByType(String type);
    Optional<JGroup> findByNameAndType(String name, String type);
    List<JGroup> findAll();
    JGroup save(JGroup group);
    void deleteById(Integer id);
    
}
