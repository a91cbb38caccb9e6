/*
 * Describes an inbound connection entry: local IP, port, session timer and connection type, plus
 * an id. The Bean Validation annotations set what a validator accepts. The class does no checking
 * of its own, and its setters store whatever they receive.
 */
package com.obroro.apphost.record.dto;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class JIncomingDTO
{
    /**
     * The only field with no constraint, so a validator accepts a null id.
     */
    private Integer id;

    @NotEmpty(message = "O parâmetro IP é obrigatório")
    private String localIp;

    @NotNull(message = "O parâmetro Porta é obrigatório")
    @Min(value = 0, message = "A porta deve estar entre 0 e 65535")
    @Max(value = 65535, message = "A porta deve estar entre 0 e 65535")
    private Integer port;

    @NotEmpty(message = "O tempo de sessão é obrigatório")
    private String sessionTimer;

    @NotEmpty(message = "O tipo de conexão é obrigatório")
    private String connectionType;



    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    
    public String getLocalIp() {
        return localIp;
    }
    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }
    
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }
    
    public String getSessionTimer() {
        return sessionTimer;
    }
    public void setSessionTimer(String sessionTimer) {
        this.sessionTimer = sessionTimer;
    }
    
    public String getConnectionType() {
        return connectionType;
    }
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }
}
