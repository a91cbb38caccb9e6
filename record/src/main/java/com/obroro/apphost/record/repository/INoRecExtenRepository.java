/*
 * Spring Data JPA repository for JNoRecExtension keyed by Integer, with a derived lookup by
 * extension that yields an empty Optional when no row matches.
 */
package com.obroro.apphost.record.repository;

import com.obroro.apphost.record.entity.JNoRecExtension;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface INoRecExtenRepository extends JpaRepository<JNoRecExtension, Integer>, JpaSpecificationExecutor<JNoRecExtension> {    
        
    Optional<JNoRecExtension> findByExtension(String extension);
    
}
