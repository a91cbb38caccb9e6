/*
 * Carries a SIP trunk route: remote IP, local IP, port, user, session timer, an outbound caller-ID
 * flag and an optional match value, plus an id. The validation annotations define the accepted
 * input, and the getters and setters only store and return the values.
 */
package com.obroro.apphost.record.dto;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

public class JSipTrunkRouteDTO
{
    private Integer id;

    @NotEmpty(message = "O ip do sip trunk é obrigatório")
    private String ip;

    @NotEmpty(message = "O ip local do sip trunk é obrigatório")
    private String localIp;

    @NotNull(message = "A porta do sip trunk é obrigatória")
    @Min(value = 0, message = "A porta deve estar entre 0 e 65535")
    @Max(value = 65535, message = "A porta deve estar entre 0 e 65535")
    private Integer port;
    @NotEmpty(message = "O usuário do sip trunk é obrigatório")
    @Pattern(regexp = "^\\S*$", message = "O usuário não pode conter espaço")
    private String user;
    @NotEmpty(message = "O tempo de sessão é obrigatório")
    private String sessionTimer;
    @NotNull(message = "Enviar identificação do usuário para saida é obrigatório")
    private boolean sendCidNum;
    /**
     * Like id, it has no constraint, so null or "" is accepted.
     */
    private String match;

    //#region [Getters e Setters]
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

    public String getUser()
    {
        return this.user;
    }
    public void setUser(String user)
    {
        this.user = user;
    }

    public String getSessionTimer()
    {
        return this.sessionTimer;
    }
    public void setSessionTimer(String sessionTimer)
    {
        this.sessionTimer = sessionTimer;
    }

    /**
     * The is prefix makes bean-based tools expose the property as sendCidNum.
     */
    public boolean isSendCidNum()
    {
        return this.sendCidNum;
    }
    public void setSendCidNum(boolean sendCidNum)
    {
        this.sendCidNum = sendCidNum;
    }

    public String getMatch()
    {
        return this.match;
    }
    public void setMatch(String match) 
    {
        this.match = match;
    }
    //#endregion
}
