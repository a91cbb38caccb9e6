/*
 * Same shape as the Chipway contract, with a TCP client, the current JConverteIpDatabase, boolean
 * start and stop, and an applySettings that may throw.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.tcp.JTcpClient;
import com.obroro.apphost.record.tcp.converte.JConverteIpDatabase;

public interface IConverteService {
    
    JTcpClient getTcpClient();
    JConverteIpDatabase getCurrentDatabase();
    boolean start(String ip);
    boolean stop();
    void applySettings(JConverteIpDatabase database, boolean connect) throws Exception;
 
}
