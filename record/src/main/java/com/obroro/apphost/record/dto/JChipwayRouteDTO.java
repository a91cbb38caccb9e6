/*
 * Holds the settings of a chipway route as a mutable bean whose Bean Validation annotations say
 * which values are acceptable, while the setters store whatever they are given. A caller fills the
 * fields through the setters, runs a validator, and reads the values back through the getters;
 * each broken rule reports its own Portuguese message. No rule compares one field with another, so
 * each field passes or fails on its own.
 */
package com.obroro.apphost.record.dto;

import com.obroro.apphost.record.entity.JGroup;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * Route settings for a chipway. The checks run only when a validator is applied to the instance.
 * id carries no constraint, so it may be null.
 */
public class JChipwayRouteDTO
{
    private Integer id;
    
    /**
     * NotEmpty rejects null and "" but accepts " " or any text that is not an address, because the
     * format is not checked.
     */
    @NotEmpty(message = "O ip do chipway é obrigatório")
    private String localIp;
    
    /**
     * Min and Max both pass a null value, so NotNull is what makes the port required; 0 and 65535
     * pass, while -1 and 65536 fail.
     */
    @NotNull(message = "A porta do chipway é obrigatória")
    @Min(value = 0, message = "A porta deve estar entre 0 e 65535")
    @Max(value = 65535, message = "A porta deve estar entre 0 e 65535")
    private Integer port;
    /**
     * NotEmpty rejects null and "", which the pattern alone would accept; the pattern rejects
     * whitespace anywhere, so "adm in" fails and "admin" passes.
     */
    @NotEmpty(message = "O usuário do chipway é obrigatório")
    @Pattern(regexp = "^\\S*$", message = "O usuário não pode conter espaço")
    private String user;
    @NotEmpty(message = "A senha do chipway é obrigatório")
    @Pattern(regexp = "^\\S*$", message = "A senha não pode conter espaço")
    private String password;
    @NotNull(message = "O grupo do chipway é obrigatório")
    private JGroup group;
    /**
     * A null value passes Min, so NotNull supplies the requirement; 0 passes and -1 fails.
     */
    @Min(value = 0, message = "O tempo para expiração do registro deve ser maior que 0")
    @NotNull(message = "O tempo para expiração do registro é obrigatório")
    private Integer expirationTime;
    /**
     * Only non-emptiness is checked, so any text is accepted, numeric or not.
     */
    @NotEmpty(message = "O tempo de sessão é obrigatório")
    private String sessionTimer;
    /**
     * A primitive boolean is never null, so this check always passes and an unset value reads as
     * false.
     */
    @NotNull(message = "Enviar identificação do usuário para saida é obrigatório")
    private boolean sendCidNum;
    /**
     * Like sendCidNum, this is a primitive, so this NotNull cannot fail and an unset value reads
     * as false.
     */
    @NotNull(message = "Enviar identificação do usuário para entrada é obrigatório")
    private boolean sendCidNumInbound;
    /**
     * Any non-empty text passes; the value is not limited to a fixed set.
     */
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
     * The value is stored as given, including null or a value outside the range, and only a
     * validator reports it.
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

    public JGroup getGroup()
    {
        return this.group;
    }
    public void setGroup(JGroup group)
    {
        this.group = group;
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
     * The is prefix follows the JavaBeans naming for a boolean property, so bean-based tools see
     * it as sendCidNum.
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
    public void setConnectionType(String connectionType) 
    {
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
