/*
 * Holds the settings of a gateway route as a mutable bean, and its annotations state the accepted
 * values while the setters store anything. Values go in through the setters, a validator checks
 * the whole instance and reports one Portuguese message per broken rule, and the getters read the
 * values back. Each field is checked alone: for example, a valid port does not make a missing user
 * acceptable.
 */
package com.obroro.apphost.record.dto;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * Gateway route settings. id is unconstrained and may be null. type and connectionType must be
 * non-empty but are not checked against any fixed set of values.
 */
public class JGatewayRouteDTO
{
    private Integer id;

    /**
     * NotEmpty only: null and "" fail, but " " or text that is not an IP address passes.
     */
    @NotEmpty(message = "O ip do gateway é obrigatório")
    private String localIp;

    /**
     * Min and Max skip null, so NotNull carries the requirement; the range is inclusive, so 0 and
     * 65535 pass and 65536 fails.
     */
    @NotNull(message = "A porta do gateway é obrigatória")
    @Min(value = 0, message = "A porta deve estar entre 0 e 65535")
    @Max(value = 65535, message = "A porta deve estar entre 0 e 65535")
    private Integer port;
    /**
     * NotEmpty rejects null and ""; the pattern rejects any whitespace, so "op 1" fails and "op1"
     * passes.
     */
    @NotEmpty(message = "O usuário do gateway é obrigatório")
    @Pattern(regexp = "^\\S*$", message = "O usuário não pode conter espaço")
    private String user;
    /**
     * Same rule as user: required and free of whitespace.
     */
    @NotEmpty(message = "A senha do gateway é obrigatório")
    @Pattern(regexp = "^\\S*$", message = "A senha não pode conter espaço")
    private String password;
    @NotEmpty(message = "O tipo do gateway é obrigatório")
    private String type;
    
    /**
     * Zero is accepted; only negative values fail.
     */
    @Min(value = 0, message = "O tempo para expiração do registro deve ser maior que 0")
    @NotNull(message = "O tempo para expiração do registro é obrigatório")
    private Integer expirationTime;
    /**
     * The timer is text, and only non-emptiness is checked, so "abc" passes as readily as "30".
     */
    @NotEmpty(message = "O tempo de sessão é obrigatório")
    private String sessionTimer;
    /**
     * Primitive, so never null. This check and the inbound one cannot fail, and an unset value is
     * false.
     */
    @NotNull(message = "Enviar identificação do usuário para saida é obrigatório")
    private boolean sendCidNum;
    @NotNull(message = "Enviar identificação do usuário para entrada é obrigatório")
    private boolean sendCidNumInbound;
    @NotEmpty(message = "O tipo de conexão é obrigatório")
    private String connectionType;

    //#region [Getters e Setters]
    public Integer getId()
    {
        return this.id;
    }
    public void setId(Integer id)
    {
        this.id = id;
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
    /**
     * No range check here; a null or an out-of-range port stays in the object until validation
     * reports it.
     */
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

    public String getPassword()
    {
        return this.password;
    }
    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getType()
    {
        return this.type;
    }
    public void setType(String type) 
    {
        this.type = type;
    }
    
    public Integer getExpirationTime()
    {
        return this.expirationTime;
    }
    public void setExpirationTime(Integer expirationTime)
    {
        this.expirationTime = expirationTime;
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
     * The is prefix is the JavaBeans naming for a boolean, so tools map this getter to the
     * property sendCidNum.
     */
    public boolean isSendCidNum()
    {
        return this.sendCidNum;
    }
    public void setSendCidNum(boolean sendCidNum)
    {
        this.sendCidNum = sendCidNum;
    }

    public String getConnectionType()
    {
        return this.connectionType;
    }
    /**
     * Stores the value unchecked; an empty value fails only when the instance is validated.
     */
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }    
    
    public boolean isSendCidNumInbound() 
    {
        return sendCidNumInbound;
    }
    public void setSendCidNumInbound(boolean sendCidNumInbound) 
    {
        this.sendCidNumInbound = sendCidNumInbound;
    }
    //#endregion
}
