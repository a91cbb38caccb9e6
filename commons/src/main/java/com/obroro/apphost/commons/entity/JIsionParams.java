/*
 * Immutable holder for connection settings: IP, port, user name, password and a separate voip
 * port, all set once by the constructor and exposed only through getters.
 */
package com.obroro.apphost.commons.entity;

public class JIsionParams {
    private final String ip;
    private final Integer port;
    private final String user;
    private final String password;
    private final Integer voipPort;

    /**
     * Accepts nulls, including for the boxed Integer ports.
     */
    public JIsionParams(String ip, Integer port, String user, String password, Integer voipPort) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
        this.voipPort = voipPort;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public Integer getVoipPort() {
        return voipPort;
    }
}
