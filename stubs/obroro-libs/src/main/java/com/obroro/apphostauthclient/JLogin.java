package com.obroro.apphostauthclient;

/**
 * Stands in for the auth client library's login credentials.
 */
public class JLogin {

    private String username;
    private String password;

    public JLogin() {
    }

    public JLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
