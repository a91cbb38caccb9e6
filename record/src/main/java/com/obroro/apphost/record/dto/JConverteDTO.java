/*
 * Holds the input for a converte operation with the same shape as the chipway form: a target IP, a
 * reboot flag and a converte database. A validator rejects a null or empty IP and a null database
 * with the messages shown.
 */
package com.obroro.apphost.record.dto;

import com.obroro.apphost.record.tcp.converte.JConverteIpDatabase;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class JConverteDTO
{
    @NotEmpty(message = "O ip do converte é obrigatório")
    private String ip;
    /**
     * Unconstrained primitive, so it reads false unless set.
     */
    private boolean reboot;
    @NotNull(message = "O banco do converte é obrigatório")
    private JConverteIpDatabase database;

    public String getIp()
    {
        return this.ip;
    }
    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public boolean getReboot()
    {
        return this.reboot;
    }
    public void setReboot(boolean reboot)
    {
        this.reboot = reboot;
    }
    
    public JConverteIpDatabase getDatabase()
    {
        return this.database;
    }
    public void setDatabase(JConverteIpDatabase database)
    {
        this.database = database;
    }
}
