/*
 * Looks up user tags through the authentication client. findByExtension keeps the tags that have
 * at least one user with the given extension, while findAll returns the client's list as received;
 * both fall back to an empty list when the request is unsuccessful or throws an IOException.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.services.IUserTagService;
import com.obroro.apphostauthclient.JAuthenticationService;
import com.obroro.apphostauthclient.JUserTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import retrofit2.Response;

@Service
public class JUserTagServiceImpl implements IUserTagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JUserTagServiceImpl.class);

    @Autowired
    private JAuthenticationService service;

    @Override
    public List<JUserTag> findByExtension(String extension) {
        List<JUserTag> userTagList = new ArrayList<>();

        try {
            // The full tag list is fetched from the service on every call, with no caching, so
            // each extension lookup costs one request.
            Response<List<JUserTag>> res = service.getTags();

            if (res.isSuccessful()) {
                List<JUserTag> tags = res.body();

                if (tags != null && !tags.isEmpty()) { 
                    tags.forEach(tag -> {
                        // A tag is added once, however many of its users share the extension.
                        if (tag.getUserList() != null && !tag.getUserList().isEmpty()) {
                            if (tag.getUserList().stream()
                                    .anyMatch(u -> StringUtils.equals(u.getExtension(), extension))) {
                                userTagList.add(tag);
                            }
                        }
                    });
                }
            }
        } catch (IOException ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
 
        return userTagList;
    }

    @Override
    public List<JUserTag> findAll() {
        List<JUserTag> userTagList = new ArrayList<>();

        try {
            Response<List<JUserTag>> res = service.getTags();

            if (res.isSuccessful()) {
                // The body replaces the empty default as received, with no filtering.
                userTagList = res.body();
            }
        } catch (IOException ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }

        return userTagList;
    }

}
