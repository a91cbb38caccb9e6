/*
 * Spring Data JPA repository for JAsteriskRoute keyed by Integer, with queries derived from method
 * names. The last one matches routes whose route parent or group parent is non-null.
 */
package com.obroro.apphost.record.repository;

import com.obroro.apphost.record.entity.JAsteriskRoute;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IAsteriskRouteRepository extends JpaRepository<JAsteriskRoute, Integer> , JpaSpecificationExecutor<JAsteriskRoute>{

    Optional<JAsteriskRoute> findByUser(String user);
    List<JAsteriskRoute> findAllByType(String type);
    List<JAsteriskRoute> findAllByAsteriskRouteParentNotNullOrGroupParentNotNull();
    
}
