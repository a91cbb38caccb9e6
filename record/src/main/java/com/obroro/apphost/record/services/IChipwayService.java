/*
 * Contract for a Chipway connection: start by IP and stop each return a boolean, and applySettings
 * declares any Exception.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.tcp.JTcpClient;
import com.obroro.apphost.record.tcp.chipway.JChipwayIpDatabase;

public interface IChipwayService {
    
    JTcpClient getTcpClient();
    JChipwayIpDatabase getCurrentDatabase();
    boolean start(String ip);
    boolean stop();
    void applySettings(JChipwayIpDatabase database, boolean connect) throws Exception;
    
}
