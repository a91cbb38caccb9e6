package com.obroro.apphostauthclient;

/**
 * Stands in for the auth client library's token.
 */
public class JToken {

    private String token;

    public JToken() {
    }

    public JToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
