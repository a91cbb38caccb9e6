/*
 * Mutable holder for the SIP settings' id, public ip, local network and port. Every field is a
 * boxed type, so any of them may be null, and the class checks no format or range, such as a port
 * outside 1 to 65535.
 */
package com.obroro.apphost.record.dto;

/**
 * SIP transport settings: public ip, local network and port.
 */
public class JSipSettingDTO
{
    private Integer id;
    private String ip;
    private String localIp;
    private Integer port;

    public Integer getId()
    {
        return this.id;
    }
    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getIp()
    {
        return this.ip;
    }
    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getLocalIp()
    {
        return this.localIp;
    }
    public void setLocalIp(String localIp)
    {
        this.localIp = localIp;
    }

    public Integer getPort()
    {
        return this.port;
    }
    public void setPort(Integer port)
    {
        this.port = port;
    }
}
