package com.obroro.apphost.record.tcp.chipway;

import java.util.Objects;

/**
 * Classe para armazenar informações de lista de banco de dados recebida de um
 * device do tipo JChipwayIp
 */
public class JChipwayIpDatabase {

    /**
     * Every field is a plain String kept exactly as set. No constructor is declared, so a new
     * instance has every field null until its setter is called. Numeric-looking values such as
     * ports, timers and gains are never parsed here.
     */
    private String dbVersion;
    private String serialNumber;
    private String macAddr;
    private String workMode;
    private String timeSync;
    private String userLogin;
    private String passLogin;
    private String siteId;
    private String ipType;
    private String ipAddress;
    private String subnetAddress;
    private String defaultGW;
    private String dns1;
    private String dns2;
    private String ntpServer;
    private String sipName;
    private String sipPass;
    private String sipHost;
    private String sipServerPort;
    private String serverModeExpires;
    private String sipSessionTimerT1;
    private String sipSessionTimerT2;
    private String sipSessionTimerT4;
    private String sipSessionTimerTD;
    /**
     * rtpPortMin and rtpPortMax are stored as text. Nothing here checks that either is a number or
     * that the minimum is below the maximum, so code that uses the range has to parse and compare
     * them itself.
     */
    private String rtpPortMin;
    private String rtpPortMax;
    private String volumeGainTx;
    private String volumeGainRx;
    private String modemRadioAccess;
    private String modemDtmfDuration;
    private String modemAllowRoaming;
    private String callbackNumber;
    private String callbackPrefix;
    private String massiveProvis;
    private String massiveProvisServer;
    private String chipwayVersion;

    /**
     * Versão do banco
     */
    public String getDbVersion() {
        return dbVersion;
    }

    /**
     * Versão do banco
     */
    public void setDbVersion(String dbVersion) {
        // Like every setter in this class, this one stores the argument as given, null included.
        // It does no trimming and no format check.
        this.dbVersion = dbVersion;
    }

    /**
     * Número de série
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Número de série
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Endereço MAC do equipamento.
     */
    public String getMacAddr() {
        return macAddr;
    }

    /**
     * Endereço MAC do equipamento.
     */
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * Tipo de utilização do equipamento.
     */
    public String getWorkMode() {
        return workMode;
    }

    /**
     * Tipo de utilização do equipamento.
     */
    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    /**
     * Intervalo de tempo em que o equipamento solicita sincronismo de data e
     * hora.
     */
    public String getTimeSync() {
        return timeSync;
    }

    /**
     * Intervalo de tempo em que o equipamento solicita sincronismo de data e
     * hora.
     */
    public void setTimeSync(String timeSync) {
        this.timeSync = timeSync;
    }

    /**
     * Nome do usuário para efetuar login.
     */
    public String getUserLogin() {
        return userLogin;
    }

    /**
     * Nome do usuário para efetuar login.
     */
    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Senha para o usuário efetuar login.
     */
    public String getPassLogin() {
        return passLogin;
    }

    /**
     * Senha para o usuário efetuar login.
     */
    public void setPassLogin(String passLogin) {
        this.passLogin = passLogin;
    }

    /**
     * Identificação do site.
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * Identificação do site.
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * Tipo de conexão de rede.
     */
    public String getIpType() {
        return ipType;
    }

    /**
     * Tipo de conexão de rede.
     */
    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    /**
     * Endereço de rede do dispositivo.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Endereço de rede do dispositivo.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Máscara de sub-rede.
     */
    public String getSubnetAddress() {
        return subnetAddress;
    }

    /**
     * Máscara de sub-rede.
     */
    public void setSubnetAddress(String subnetAddress) {
        this.subnetAddress = subnetAddress;
    }

    /**
     * Gateway padrão.
     */
    public String getDefaultGW() {
        return defaultGW;
    }

    /**
     * Gateway padrão.
     */
    public void setDefaultGW(String defaultGW) {
        this.defaultGW = defaultGW;
    }

    /**
     * Endereço do DNS primário.
     */
    public String getDns1() {
        return dns1;
    }

    /**
     * Endereço do DNS primário.
     */
    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    /**
     * Endereço do DNS secundário.
     */
    public String getDns2() {
        return dns2;
    }

    /**
     * Endereço do DNS secundário.
     */
    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    /**
     * Endereço do servidor de sincronismo de hora.
     */
    public String getNtpServer() {
        return ntpServer;
    }

    /**
     * Endereço do servidor de sincronismo de hora.
     */
    public void setNtpServer(String ntpServer) {
        this.ntpServer = ntpServer;
    }

    /**
     * Identificação SIP do dispositivo na rede VoIP.
     */
    public String getSipName() {
        return sipName;
    }

    /**
     * Identificação SIP do dispositivo na rede VoIP.
     */
    public void setSipName(String sipName) {
        this.sipName = sipName;
    }

    /**
     * Senha SIP para autenticação na rede VoIP.
     */
    public String getSipPass() {
        return sipPass;
    }

    /**
     * Senha SIP para autenticação na rede VoIP.
     */
    public void setSipPass(String sipPass) {
        this.sipPass = sipPass;
    }

    /**
     * Domínio SIP da rede VoIP.
     */
    public String getSipHost() {
        return sipHost;
    }

    /**
     * Domínio SIP da rede VoIP.
     */
    public void setSipHost(String sipHost) {
        this.sipHost = sipHost;
    }

    /**
     * Porta utilizada para o protocolo SIP.
     */
    public String getSipServerPort() {
        return sipServerPort;
    }

    /**
     * Porta utilizada para o protocolo SIP.
     */
    public void setSipServerPort(String sipServerPort) {
        this.sipServerPort = sipServerPort;
    }

    /**
     * Tempo de expiração do registro SIP.
     */
    public String getServerModeExpires() {
        return serverModeExpires;
    }

    /**
     * Tempo de expiração do registro SIP.
     */
    public void setServerModeExpires(String serverModeExpires) {
        this.serverModeExpires = serverModeExpires;
    }

    /**
     * Temporizador T1 da sessão SIP.
     */
    public String getSipSessionTimerT1() {
        return sipSessionTimerT1;
    }

    /**
     * Temporizador T1 da sessão SIP.
     */
    public void setSipSessionTimerT1(String sipSessionTimerT1) {
        this.sipSessionTimerT1 = sipSessionTimerT1;
    }

    /**
     * Temporizador T2 da sessão SIP.
     */
    public String getSipSessionTimerT2() {
        return sipSessionTimerT2;
    }

    /**
     * Temporizador T2 da sessão SIP.
     */
    public void setSipSessionTimerT2(String sipSessionTimerT2) {
        this.sipSessionTimerT2 = sipSessionTimerT2;
    }

    /**
     * Temporizador T4 da sessão SIP.
     */
    public String getSipSessionTimerT4() {
        return sipSessionTimerT4;
    }

    /**
     * Temporizador T4 da sessão SIP.
     */
    public void setSipSessionTimerT4(String sipSessionTimerT4) {
        this.sipSessionTimerT4 = sipSessionTimerT4;
    }

    /**
     * Temporizador TD da sessão SIP.
     */
    public String getSipSessionTimerTD() {
        return sipSessionTimerTD;
    }

    /**
     * Temporizador TD da sessão SIP.
     */
    public void setSipSessionTimerTD(String sipSessionTimerTD) {
        this.sipSessionTimerTD = sipSessionTimerTD;
    }

    /**
     * Porta inicial das sessões RTP.
     */
    public String getRtpPortMin() {
        return rtpPortMin;
    }

    /**
     * Porta inicial das sessões RTP.
     */
    public void setRtpPortMin(String rtpPortMin) {
        this.rtpPortMin = rtpPortMin;
    }

    /**
     * Porta final das sessões RTP.
     */
    public String getRtpPortMax() {
        return rtpPortMax;
    }

    /**
     * Porta final das sessões RTP.
     */
    public void setRtpPortMax(String rtpPortMax) {
        this.rtpPortMax = rtpPortMax;
    }

    /**
     * Ganho do volume de saída deste dispositivo
     */
    public String getVolumeGainTx() {
        return volumeGainTx;
    }

    /**
     * Ganho do volume de saída deste dispositivo
     */
    public void setVolumeGainTx(String volumeGainTx) {
        this.volumeGainTx = volumeGainTx;
    }

    /**
     * Ganho do volume de entrada deste dispositivo
     */
    public String getVolumeGainRx() {
        return volumeGainRx;
    }

    /**
     * Ganho do volume de entrada deste dispositivo
     */
    public void setVolumeGainRx(String volumeGainRx) {
        this.volumeGainRx = volumeGainRx;
    }

    /**
     * Acesso do modem à rede de rádio.
     */
    public String getModemRadioAccess() {
        return modemRadioAccess;
    }

    /**
     * Acesso do modem à rede de rádio.
     */
    public void setModemRadioAccess(String modemRadioAccess) {
        this.modemRadioAccess = modemRadioAccess;
    }

    /**
     * Duração do DTMF enviado pelo modem.
     */
    public String getModemDtmfDuration() {
        return modemDtmfDuration;
    }

    /**
     * Duração do DTMF enviado pelo modem.
     */
    public void setModemDtmfDuration(String modemDtmfDuration) {
        this.modemDtmfDuration = modemDtmfDuration;
    }

    /**
     * Permissão de roaming do modem.
     */
    public String getModemAllowRoaming() {
        return modemAllowRoaming;
    }

    /**
     * Permissão de roaming do modem.
     */
    public void setModemAllowRoaming(String modemAllowRoaming) {
        this.modemAllowRoaming = modemAllowRoaming;
    }

    /**
     * Número de retorno (callback).
     */
    public String getCallbackNumber() {
        return callbackNumber;
    }

    /**
     * Número de retorno (callback).
     */
    public void setCallbackNumber(String callbackNumber) {
        this.callbackNumber = callbackNumber;
    }

    /**
     * Prefixo do número enviado para o callback.
     */
    public String getCallbackPrefix() {
        return callbackPrefix;
    }

    /**
     * Prefixo do número enviado para o callback.
     */
    public void setCallbackPrefix(String callbackPrefix) {
        this.callbackPrefix = callbackPrefix;
    }

    /**
     * Habilita o processo de provisionamento massivo.
     */
    public String getMassiveProvis() {
        return massiveProvis;
    }

    /**
     * Habilita o processo de provisionamento massivo.
     */
    public void setMassiveProvis(String massiveProvis) {
        this.massiveProvis = massiveProvis;
    }

    /**
     * Servidor do provisionamento massivo.
     */
    public String getMassiveProvisServer() {
        return massiveProvisServer;
    }

    /**
     * Servidor do provisionamento massivo.
     */
    public void setMassiveProvisServer(String massiveProvisServer) {
        this.massiveProvisServer = massiveProvisServer;
    }

    /**
     * Versão do Chipway.
     */
    public String getChipwayVersion() {
        return chipwayVersion;
    }

    /**
     * Versão do Chipway.
     */
    public void setChipwayVersion(String chipwayVersion) {
        this.chipwayVersion = chipwayVersion;
    }

    /**
     * This method and equals must cover the same fields. If a field is hashed here but not
     * compared in equals, two equal instances can return different hashes and break HashMap and
     * HashSet. A new field should be added to both methods.
     */
    @Override
    public int hashCode() {
        // The hash starts at 5 and folds in all 36 fields in declaration order, multiplying by 89
        // at each step. Reordering these lines changes the hash of every instance, even though
        // equality is not affected. The int arithmetic overflows and wraps silently, which is
        // expected and keeps the result an int.
        int hash = 5;
        // Objects.hashCode returns 0 for a null field, so unset fields still advance the hash.
        // With dbVersion null the value becomes 89 * 5 + 0 = 445. If serialNumber is also null,
        // the next step gives 445 * 89 + 0 = 39605.
        hash = 89 * hash + Objects.hashCode(this.dbVersion);
        hash = 89 * hash + Objects.hashCode(this.serialNumber);
        hash = 89 * hash + Objects.hashCode(this.macAddr);
        hash = 89 * hash + Objects.hashCode(this.workMode);
        hash = 89 * hash + Objects.hashCode(this.timeSync);
        hash = 89 * hash + Objects.hashCode(this.userLogin);
        hash = 89 * hash + Objects.hashCode(this.passLogin);
        hash = 89 * hash + Objects.hashCode(this.siteId);
        hash = 89 * hash + Objects.hashCode(this.ipType);
        hash = 89 * hash + Objects.hashCode(this.ipAddress);
        hash = 89 * hash + Objects.hashCode(this.subnetAddress);
        hash = 89 * hash + Objects.hashCode(this.defaultGW);
        hash = 89 * hash + Objects.hashCode(this.dns1);
        hash = 89 * hash + Objects.hashCode(this.dns2);
        hash = 89 * hash + Objects.hashCode(this.ntpServer);
        hash = 89 * hash + Objects.hashCode(this.sipName);
        hash = 89 * hash + Objects.hashCode(this.sipPass);
        hash = 89 * hash + Objects.hashCode(this.sipHost);
        hash = 89 * hash + Objects.hashCode(this.sipServerPort);
        hash = 89 * hash + Objects.hashCode(this.serverModeExpires);
        hash = 89 * hash + Objects.hashCode(this.sipSessionTimerT1);
        hash = 89 * hash + Objects.hashCode(this.sipSessionTimerT2);
        hash = 89 * hash + Objects.hashCode(this.sipSessionTimerT4);
        hash = 89 * hash + Objects.hashCode(this.sipSessionTimerTD);
        hash = 89 * hash + Objects.hashCode(this.rtpPortMin);
        hash = 89 * hash + Objects.hashCode(this.rtpPortMax);
        hash = 89 * hash + Objects.hashCode(this.volumeGainTx);
        hash = 89 * hash + Objects.hashCode(this.volumeGainRx);
        hash = 89 * hash + Objects.hashCode(this.modemRadioAccess);
        hash = 89 * hash + Objects.hashCode(this.modemDtmfDuration);
        hash = 89 * hash + Objects.hashCode(this.modemAllowRoaming);
        hash = 89 * hash + Objects.hashCode(this.callbackNumber);
        hash = 89 * hash + Objects.hashCode(this.callbackPrefix);
        hash = 89 * hash + Objects.hashCode(this.massiveProvis);
        hash = 89 * hash + Objects.hashCode(this.massiveProvisServer);
        hash = 89 * hash + Objects.hashCode(this.chipwayVersion);
        // Every field can be changed through its setter and every field feeds this hash. Changing
        // any value while the instance is a HashMap key or a HashSet element leaves it in the
        // wrong bucket, and later lookups will not find it.
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing an instance with itself returns true here without checking the 36 fields.
        if (this == obj) {
            return true;
        }
        // A null argument gives false, as the Object.equals contract requires.
        if (obj == null) {
            return false;
        }
        // The check uses getClass rather than instanceof, so a subclass instance is never equal to
        // a JChipwayIpDatabase, even with identical field values. This keeps equals symmetric
        // between the two.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // This cast cannot fail because the class check above has already passed.
        final JChipwayIpDatabase other = (JChipwayIpDatabase) obj;
        // Objects.equals treats two nulls as equal and a null against a non-null as different. The
        // String comparison is exact and case-sensitive, so "1" and "01", or values differing only
        // in spaces, are unequal.
        if (!Objects.equals(this.dbVersion, other.dbVersion)) {
            return false;
        }
        if (!Objects.equals(this.serialNumber, other.serialNumber)) {
            return false;
        }
        if (!Objects.equals(this.macAddr, other.macAddr)) {
            return false;
        }
        if (!Objects.equals(this.workMode, other.workMode)) {
            return false;
        }
        if (!Objects.equals(this.timeSync, other.timeSync)) {
            return false;
        }
        if (!Objects.equals(this.userLogin, other.userLogin)) {
            return false;
        }
        // Both passwords take part in equality, so two records differing only in passLogin or
        // sipPass are not equal.
        if (!Objects.equals(this.passLogin, other.passLogin)) {
            return false;
        }
        if (!Objects.equals(this.siteId, other.siteId)) {
            return false;
        }
        if (!Objects.equals(this.ipType, other.ipType)) {
            return false;
        }
        if (!Objects.equals(this.ipAddress, other.ipAddress)) {
            return false;
        }
        if (!Objects.equals(this.subnetAddress, other.subnetAddress)) {
            return false;
        }
        if (!Objects.equals(this.defaultGW, other.defaultGW)) {
            return false;
        }
        if (!Objects.equals(this.dns1, other.dns1)) {
            return false;
        }
        if (!Objects.equals(this.dns2, other.dns2)) {
            return false;
        }
        if (!Objects.equals(this.ntpServer, other.ntpServer)) {
            return false;
        }
        if (!Objects.equals(this.sipName, other.sipName)) {
            return false;
        }
        if (!Objects.equals(this.sipPass, other.sipPass)) {
            return false;
        }
        if (!Objects.equals(this.sipHost, other.sipHost)) {
            return false;
        }
        if (!Objects.equals(this.sipServerPort, other.sipServerPort)) {
            return false;
        }
        if (!Objects.equals(this.serverModeExpires, other.serverModeExpires)) {
            return false;
        }
        if (!Objects.equals(this.sipSessionTimerT1, other.sipSessionTimerT1)) {
            return false;
        }
        if (!Objects.equals(this.sipSessionTimerT2, other.sipSessionTimerT2)) {
            return false;
        }
        if (!Objects.equals(this.sipSessionTimerT4, other.sipSessionTimerT4)) {
            return false;
        }
        if (!Objects.equals(this.sipSessionTimerTD, other.sipSessionTimerTD)) {
            return false;
        }
        if (!Objects.equals(this.rtpPortMin, other.rtpPortMin)) {
            return false;
        }
        if (!Objects.equals(this.rtpPortMax, other.rtpPortMax)) {
            return false;
        }
        if (!Objects.equals(this.volumeGainTx, other.volumeGainTx)) {
            return false;
        }
        if (!Objects.equals(this.volumeGainRx, other.volumeGainRx)) {
            return false;
        }
        if (!Objects.equals(this.modemRadioAccess, other.modemRadioAccess)) {
            return false;
        }
        if (!Objects.equals(this.modemDtmfDuration, other.modemDtmfDuration)) {
            return false;
        }
        if (!Objects.equals(this.modemAllowRoaming, other.modemAllowRoaming)) {
            return false;
        }
        if (!Objects.equals(this.callbackNumber, other.callbackNumber)) {
            return false;
        }
        if (!Objects.equals(this.callbackPrefix, other.callbackPrefix)) {
            return false;
        }
        if (!Objects.equals(this.massiveProvis, other.massiveProvis)) {
            return false;
        }
        if (!Objects.equals(this.massiveProvisServer, other.massiveProvisServer)) {
            return false;
        }
        if (!Objects.equals(this.chipwayVersion, other.chipwayVersion)) {
            return false;
        }
        // This is reached only when all 36 fields match.
        return true;
    }

}
