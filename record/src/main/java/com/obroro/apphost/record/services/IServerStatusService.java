/*
 * Single-method contract that returns a JServerStatus.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JServerStatus;

public interface IServerStatusService {
    
    JServerStatus getServerStatus();
    
}
