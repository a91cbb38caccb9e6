/*
 * Spring Data JPA repository for JGroup keyed by Integer. The Optional finders throw when more
 * than one row matches, and the specification executor allows dynamic queries.
 */
package com.obroro.apphost.record.repository;

import com.obroro.apphost.record.entity.JGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IGroupRepository extends JpaRepository<JGroup, Integer>, JpaSpecificationExecutor<JGroup> {
    
    Optional<JGroup> findByName(String name);
    List<JGroup> findAllByType(String type);
    Optional<JGroup> findByNameAndType(String name, String type);
    
}
