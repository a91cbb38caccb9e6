/*
 * Holds one device configuration record as 36 string fields with plain getters and setters,
 * grouped by blank lines into login, IP, SIP/RTP, volume, modem, callback and provisioning fields.
 * No field is parsed, checked or defaulted, so every value stays exactly as set, null included.
 * Value equality and hashing cover every field in declaration order, so two records can be
 * compared field by field with a single equals call or used as keys in hash-based collections.
 */
package com.obroro.apphost.record.tcp.converte;

import java.util.Objects;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null
 * and is filled only through the setters.
 */
public class JConverteIpDatabase {

    /**
     * Fields start null, so any two freshly created records are equal and share the same hash
     * value until a setter changes one of them.
     */
    private String dbVersion;
    private String serialNumber;
    private String macAddr;
    private String workMode;
    private String timeSync;
    private String userLogin;
    private String passLogin;
    private String siteId;

    /**
     * Kept as given text with no syntax check, so "", " " and null are three distinct stored
     * values that equals tells apart.
     */
    private String ipType;
    private String ipAddress;
    private String subnetAddress;
    private String defaultGW;
    private String dns1;
    private String dns2;
    private String ntpServer;

    /**
     * Ports, expiry and timer values are strings too, so "60" and "060" count as different in
     * equals even though a caller parsing them would read the same number.
     */
    private String sipName;
    private String sipPass;
    private String sipHost;
    private String sipServerPort;
    private String serverModeExpires;
    private String sipSessionTimerT1;   // Session Timer T1
    private String sipSessionTimerT2;   // Session Timer T2
    private String sipSessionTimerT4;   // Session Timer T4
    private String sipSessionTimerTD;   // Session Timer TD
    /**
     * rtpPortMin and rtpPortMax are independent strings; no ordering between them is enforced, so
     * a minimum above the maximum is stored as set.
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

    /**
     * converteVersion takes part in equals and hashCode like every other field, so two records
     * that differ only in it are unequal.
     */
    private String massiveProvis;
    private String massiveProvisServer;
    private String converteVersion;

    // <editor-fold defaultstate="collapsed" desc="Getters / Setters">
    public String getDbVersion() {
        // Getters return the stored reference itself; since String is immutable, a caller cannot
        // change the record through the returned value.
        return dbVersion;
    }

    /**
     * Setters store the reference as given, with no trimming or check, and accept null. Because
     * every field feeds hashCode, changing a record while it is a key in a HashMap or an element
     * of a HashSet makes later lookups miss it.
     */
    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public String getTimeSync() {
        return timeSync;
    }

    public void setTimeSync(String timeSync) {
        this.timeSync = timeSync;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getPassLogin() {
        return passLogin;
    }

    public void setPassLogin(String passLogin) {
        this.passLogin = passLogin;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getIpType() {
        return ipType;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetAddress() {
        return subnetAddress;
    }

    public void setSubnetAddress(String subnetAddress) {
        this.subnetAddress = subnetAddress;
    }

    public String getDefaultGW() {
        return defaultGW;
    }

    public void setDefaultGW(String defaultGW) {
        this.defaultGW = defaultGW;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getNtpServer() {
        return ntpServer;
    }

    public void setNtpServer(String ntpServer) {
        this.ntpServer = ntpServer;
    }

    public String getSipName() {
        return sipName;
    }

    public void setSipName(String sipName) {
        this.sipName = sipName;
    }

    public String getSipPass() {
        return sipPass;
    }

    public void setSipPass(String sipPass) {
        this.sipPass = sipPass;
    }

    public String getSipHost() {
        return sipHost;
    }

    public void setSipHost(String sipHost) {
        this.sipHost = sipHost;
    }

    public String getSipServerPort() {
        return sipServerPort;
    }

    public void setSipServerPort(String sipServerPort) {
        this.sipServerPort = sipServerPort;
    }

    public String getServerModeExpires() {
        return serverModeExpires;
    }

    public void setServerModeExpires(String serverModeExpires) {
        this.serverModeExpires = serverModeExpires;
    }

    public String getSipSessionTimerT1() {
        return sipSessionTimerT1;
    }

    public void setSipSessionTimerT1(String sipSessionTimerT1) {
        this.sipSessionTimerT1 = sipSessionTimerT1;
    }

    public String getSipSessionTimerT2() {
        return sipSessionTimerT2;
    }

    public void setSipSessionTimerT2(String sipSessionTimerT2) {
        this.sipSessionTimerT2 = sipSessionTimerT2;
    }

    public String getSipSessionTimerT4() {
        return sipSessionTimerT4;
    }

    public void setSipSessionTimerT4(String sipSessionTimerT4) {
        this.sipSessionTimerT4 = sipSessionTimerT4;
    }

    public String getSipSessionTimerTD() {
        return sipSessionTimerTD;
    }

    public void setSipSessionTimerTD(String sipSessionTimerTD) {
        this.sipSessionTimerTD = sipSessionTimerTD;
    }

    public String getRtpPortMin() {
        return rtpPortMin;
    }

    public void setRtpPortMin(String rtpPortMin) {
        this.rtpPortMin = rtpPortMin;
    }

    public String getRtpPortMax() {
        return rtpPortMax;
    }

    public void setRtpPortMax(String rtpPortMax) {
        this.rtpPortMax = rtpPortMax;
    }

    public String getVolumeGainTx() {
        return volumeGainTx;
    }

    public void setVolumeGainTx(String volumeGainTx) {
        this.volumeGainTx = volumeGainTx;
    }

    public String getVolumeGainRx() {
        return volumeGainRx;
    }

    public void setVolumeGainRx(String volumeGainRx) {
        this.volumeGainRx = volumeGainRx;
    }

    public String getModemRadioAccess() {
        return modemRadioAccess;
    }

    public void setModemRadioAccess(String modemRadioAccess) {
        this.modemRadioAccess = modemRadioAccess;
    }

    public String getModemDtmfDuration() {
        return modemDtmfDuration;
    }

    public void setModemDtmfDuration(String modemDtmfDuration) {
        this.modemDtmfDuration = modemDtmfDuration;
    }

    public String getModemAllowRoaming() {
        return modemAllowRoaming;
    }

    public void setModemAllowRoaming(String modemAllowRoaming) {
        this.modemAllowRoaming = modemAllowRoaming;
    }

    public String getCallbackNumber() {
        return callbackNumber;
    }

    public void setCallbackNumber(String callbackNumber) {
        this.callbackNumber = callbackNumber;
    }

    public String getCallbackPrefix() {
        return callbackPrefix;
    }

    public void setCallbackPrefix(String callbackPrefix) {
        this.callbackPrefix = callbackPrefix;
    }

    public String getMassiveProvis() {
        return massiveProvis;
    }

    public void setMassiveProvis(String massiveProvis) {
        this.massiveProvis = massiveProvis;
    }

    public String getMassiveProvisServer() {
        return massiveProvisServer;
    }

    public void setMassiveProvisServer(String massiveProvisServer) {
        this.massiveProvisServer = massiveProvisServer;
    }

    public String getConverteVersion() {
        return converteVersion;
    }

    public void setConverteVersion(String converteVersion) {
        this.converteVersion = converteVersion;
    }
    // </editor-fold>

    @Override
    public int hashCode() {
        // Starts from 7 and, for each field, multiplies the running value by 17 before adding that
        // field's hash; Objects.hashCode adds 0 for a null field, and int overflow simply wraps.
        // Example: with dbVersion null the first step gives 17*7+0 = 119, and with serialNumber
        // also null the next step gives 17*119 = 2023.
        int hash = 7;
        // Each field's hash ends up weighted by a different power of 17, so swapping the values of
        // two fields usually changes the result.
        hash = 17 * hash + Objects.hashCode(this.dbVersion);
        hash = 17 * hash + Objects.hashCode(this.serialNumber);
        hash = 17 * hash + Objects.hashCode(this.macAddr);
        hash = 17 * hash + Objects.hashCode(this.workMode);
        hash = 17 * hash + Objects.hashCode(this.timeSync);
        hash = 17 * hash + Objects.hashCode(this.userLogin);
        hash = 17 * hash + Objects.hashCode(this.passLogin);
        hash = 17 * hash + Objects.hashCode(this.siteId);
        hash = 17 * hash + Objects.hashCode(this.ipType);
        hash = 17 * hash + Objects.hashCode(this.ipAddress);
        hash = 17 * hash + Objects.hashCode(this.subnetAddress);
        hash = 17 * hash + Objects.hashCode(this.defaultGW);
        hash = 17 * hash + Objects.hashCode(this.dns1);
        hash = 17 * hash + Objects.hashCode(this.dns2);
        hash = 17 * hash + Objects.hashCode(this.ntpServer);
        hash = 17 * hash + Objects.hashCode(this.sipName);
        hash = 17 * hash + Objects.hashCode(this.sipPass);
        hash = 17 * hash + Objects.hashCode(this.sipHost);
        hash = 17 * hash + Objects.hashCode(this.sipServerPort);
        hash = 17 * hash + Objects.hashCode(this.serverModeExpires);
        hash = 17 * hash + Objects.hashCode(this.sipSessionTimerT1);
        hash = 17 * hash + Objects.hashCode(this.sipSessionTimerT2);
        hash = 17 * hash + Objects.hashCode(this.sipSessionTimerT4);
        hash = 17 * hash + Objects.hashCode(this.sipSessionTimerTD);
        hash = 17 * hash + Objects.hashCode(this.rtpPortMin);
        hash = 17 * hash + Objects.hashCode(this.rtpPortMax);
        hash = 17 * hash + Objects.hashCode(this.volumeGainTx);
        hash = 17 * hash + Objects.hashCode(this.volumeGainRx);
        hash = 17 * hash + Objects.hashCode(this.modemRadioAccess);
        hash = 17 * hash + Objects.hashCode(this.modemDtmfDuration);
        hash = 17 * hash + Objects.hashCode(this.modemAllowRoaming);
        hash = 17 * hash + Objects.hashCode(this.callbackNumber);
        hash = 17 * hash + Objects.hashCode(this.callbackPrefix);
        hash = 17 * hash + Objects.hashCode(this.massiveProvis);
        hash = 17 * hash + Objects.hashCode(this.massiveProvisServer);
        // The field list here has to match the one in equals: a field hashed here but not compared
        // there would let two equal records produce different hashes.
        hash = 17 * hash + Objects.hashCode(this.converteVersion);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true without any field checks.
        if (this == obj) {
            return true;
        }
        // null is never equal, as the equals contract requires.
        if (obj == null) {
            return false;
        }
        // Comparing getClass means a subclass instance is never equal to a plain
        // JConverteIpDatabase, even with identical fields, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final JConverteIpDatabase other = (JConverteIpDatabase) obj;
        // Fields are compared in declaration order and the method returns false at the first
        // mismatch. Objects.equals treats two nulls as equal and a null against any string as
        // unequal, and string comparison is exact and case-sensitive, so "ON" and "on" differ.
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
        if (!Objects.equals(this.converteVersion, other.converteVersion)) {
            return false;
        }
        // Reached only when all fields matched.
        return true;
    }

}
