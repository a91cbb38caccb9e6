/*
 * Mutable snapshot of monitor state that JMonitorManager's listener thread fills field by field as
 * messages arrive and sends whole to each SSE client after every read. One instance lasts a whole
 * listening session, so each field keeps its last reported value; before any report, int fields
 * are 0, booleans false and strings null.
 */
package com.obroro.apphost.record.tcp.converte;

public class JMonitor {

    /**
     * Stays 0 until a recognised band text arrives; an unrecognised text leaves the previous
     * number in place.
     */
    private int bandIndication;         // 1 to 10, mapped from the band text reported by the device
    private String registerMode;
    private String number;
    private String operator;            // Operadora
    /**
     * Set from Integer.parseInt of the message body, with no range check.
     */
    private int signalPower;
    private boolean roaming;
    private boolean serviceAvailable;
    private boolean simCardPresent;
    /**
     * Any other connection text leaves the previous value, which is null before the first match.
     */
    private String connectionType;      // "3G" or "2G"
    private String callFlowStatus;      // "Ligação Negada", "Chamando", "Conectado", "Desconectado"
    /**
     * Written by SIP deny and modem ring messages, while the GSM field is written by modem deny
     * and SIP ring messages. Connect and disconnect clear neither field.
     */
    private String sipCallFlowNumber;
    private String gsmCallFlowNumber;

    // <editor-fold defaultstate="collapsed" desc="Getters / Setters">
    public int getBandIndication() {
        return bandIndication;
    }

    public void setBandIndication(int bandIndication) {
        this.bandIndication = bandIndication;
    }

    public String getRegisterMode() {
        return registerMode;
    }

    public void setRegisterMode(String registerMode) {
        this.registerMode = registerMode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getSignalPower() {
        return signalPower;
    }

    public void setSignalPower(int signalPower) {
        this.signalPower = signalPower;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public void setServiceAvailable(boolean serviceAvailable) {
        this.serviceAvailable = serviceAvailable;
    }

    public boolean isSimCardPresent() {
        return simCardPresent;
    }

    public void setSimCardPresent(boolean simCardPresent) {
        this.simCardPresent = simCardPresent;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getCallFlowStatus() {
        return callFlowStatus;
    }

    public void setCallFlowStatus(String callFlowStatus) {
        this.callFlowStatus = callFlowStatus;
    }

    public String getSipCallFlowNumber() {
        return sipCallFlowNumber;
    }

    public void setSipCallFlowNumber(String sipCallFlowNumber) {
        this.sipCallFlowNumber = sipCallFlowNumber;
    }

    public String getGsmCallFlowNumber() {
        return gsmCallFlowNumber;
    }

    public void setGsmCallFlowNumber(String gsmCallFlowNumber) {
        this.gsmCallFlowNumber = gsmCallFlowNumber;
    }
    // </editor-fold>
    
}
