/*
 * Reads and writes named settings through the property repository, falling back to the enum
 * constant's default value when no row is stored. The BANNED_TAGS setting holds a JSON array of
 * strings that findBannedTags parses and isBannedUser compares with a user's tags.
 */
package com.obroro.apphost.record.services.impl;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.obroro.apphost.record.entity.JProperty;
import com.obroro.apphost.record.enums.EProperty;
import com.obroro.apphost.record.repository.IPropertyRepository;
import com.obroro.apphost.record.services.IPropertyService;
import com.obroro.apphostauthclient.ERole;
import com.obroro.apphostauthclient.JUser;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JPropertyServiceImpl implements IPropertyService {

    @Autowired
    private IPropertyRepository propertyRepository;

    @Override
    public JProperty findByName(EProperty name) {
        // The fallback is built but not saved, so only an explicit save persists a setting; orElse
        // constructs it even when a row exists.
        return propertyRepository
                .findById(name)
                .orElse(new JProperty(name, name.getDefaultValue()));
    }

    @Override
    public JProperty save(JProperty property) {
        return propertyRepository.save(property);
    }

    @Override
    public boolean isBannedUser(JUser user) {
        if (user.getUserRole().contains(ERole.ROLE_ROOT)) 
            return true;       
        // A user matches when their tags include any one of the banned tags.
        if (findBannedTags().size() > 0) {
            // The banned list is read and parsed again below through a second call to
            // findBannedTags.
            String[] tags = user.getTagAsList();
            if (tags != null) {
                return !Collections.disjoint(Arrays.asList(tags), findBannedTags());
            }
        }
        return false;
    }
    
    @Override
    public List<String> findBannedTags() {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // The TypeToken keeps the List<String> element type that a class literal would lose, so a
        // value such as ["a","b"] becomes a two-element list of strings.
        return new Gson().fromJson(this.findByName(EProperty.BANNED_TAGS).getValue(), type);
    }

}
