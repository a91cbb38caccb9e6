package com.obroro.apphostauthclient;

/**
 * Stands in for the auth client library's login answer: the user and the token issued to it.
 */
public class JLoginResponse {

    private JUser user;
    private JToken token;

    public JLoginResponse() {
    }

    public JLoginResponse(JUser user, JToken token) {
        this.user = user;
        this.token = token;
    }

    public JUser getUser() {
        return user;
    }

    public JToken getToken() {
        return token;
    }
}
