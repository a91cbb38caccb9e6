/*
 * Contract for JPublicAccessToken records with String ids: lookups, save and delete, and
 * getRandomHexString, which takes a character count and returns a String.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JPublicAccessToken;

import java.util.List;
import java.util.Optional;

public interface IPublicAccessTokenService {

    Optional<JPublicAccessToken> findById(String user);
    Optional<JPublicAccessToken> findByValue(String value);
    List<JPublicAccessToken> findByVisible(Boolean visible);
    List<JPublicAccessToken> findAll();
    JPublicAccessToken save(JPublicAccessToken token);
    void deleteById(String user);
    String getRandomHexString(int numchars);

}
