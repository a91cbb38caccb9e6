/*
 * Contract for properties keyed by the EProperty enum, returning a plain JProperty rather than
 * Optional, plus a user ban check and banned tags.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JProperty;
import com.obroro.apphost.record.enums.EProperty;
import com.obroro.apphostauthclient.JUser;

import java.util.List;

public interface IPropertyService {

    JProperty findByName(EProperty name);
    JProperty save(JProperty property);
    boolean isBannedUser(JUser user);
    List<String> findBannedTags();
    
}
