/*
 * Contract for JNoRecExtension records: Optional lookups by id or extension, listing all, a save
 * that returns the entity type, and deletion by id.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JNoRecExtension;

import java.util.List;
import java.util.Optional;

public interface INoRecExtenService {

    Optional<JNoRecExtension> findById(Integer id);
    Optional<JNoRecExtension> findByExtension(String extension);
    List<JNoRecExtension> findAll();
    JNoRecExtension save(JNoRecExtension extension);
    void deleteById(Integer id);

}
