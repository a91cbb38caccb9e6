package com.obroro.apphostauthclient;

import java.util.List;

/**
 * Stands in for the auth client library's user, as the sign-in service sends it.
 */
public class JUser {

    private String username;
    private String extension;
    private List<ERole> userRole;
    private String[] tags;

    public JUser() {
    }

    public String getUsername() {
        return username;
    }

    public String getExtension() {
        return extension;
    }

    public List<ERole> getUserRole() {
        return userRole;
    }

    public String[] getTagAsList() {
        return tags;
    }
}
