package com.obroro.apphostauthclient;

import java.util.List;

/**
 * Stands in for the auth client library's user tag: a tag name with the users that carry it.
 */
public class JUserTag {

    private String name;
    private List<JUser> userList;

    public JUserTag() {
    }

    public String getName() {
        return name;
    }

    public List<JUser> getUserList() {
        return userList;
    }
}
