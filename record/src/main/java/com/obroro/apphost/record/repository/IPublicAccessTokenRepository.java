/*
 * Spring Data JPA repository for JPublicAccessToken keyed by a String id, with derived queries to
 * find a token by its value or list tokens by the visible flag.
 */
package com.obroro.apphost.record.repository;

import com.obroro.apphost.record.entity.JPublicAccessToken;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IPublicAccessTokenRepository extends JpaRepository<JPublicAccessToken, String>, JpaSpecificationExecutor<JPublicAccessToken> {

    Optional<JPublicAccessToken> findByValue(String value);
    List<JPublicAccessToken> findByVisible(Boolean visible);

}
