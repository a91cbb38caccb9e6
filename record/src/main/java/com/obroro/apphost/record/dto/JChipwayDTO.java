/*
 * Holds the input for a chipway operation: a target IP, a reboot flag and the chipway database to
 * use. When validated, a null or empty IP or a null database fails with the messages shown, and
 * the reboot flag has no constraint.
 */
package com.obroro.apphost.record.dto;

import com.obroro.apphost.record.tcp.chipway.JChipwayIpDatabase;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class JChipwayDTO
{
    @NotEmpty(message = "O ip do chipway é obrigatório")
    private String ip;
    /**
     * Primitive with no constraint, so it reads false unless set.
     */
    private boolean reboot;
    @NotNull(message = "O banco do chipway é obrigatório")
    private JChipwayIpDatabase database;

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

    public JChipwayIpDatabase getDatabase()
    {
        return this.database;
    }
    public void setDatabase(JChipwayIpDatabase database)
    {
        this.database = database;
    }
}
