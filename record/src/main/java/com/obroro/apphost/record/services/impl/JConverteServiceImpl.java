package com.obroro.apphost.record.services.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obroro.apphost.record.services.IConverteService;
import com.obroro.apphost.record.tcp.JCommomAPI;
import com.obroro.apphost.record.tcp.JTcpClient;
import com.obroro.apphost.record.tcp.converte.JConverteIpDatabase;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds one device snapshot per instance. start reads the snapshot over TCP; applySettings
 * compares an edited copy against it, validates the copy, writes the changed fields, reads the
 * snapshot again once they are saved, and can reboot the device.
 */
@Service
public class JConverteServiceImpl implements IConverteService{

    private final Logger LOGGER = LoggerFactory.getLogger(JConverteServiceImpl.class);

    @Autowired
    private JTcpClient tcpClient;

    private final JConverteIpDatabase currentDatabase;

    /**
     * Private, so only this class or Spring, by reflection, creates instances. tcpClient is
     * injected after construction and is still null here.
     */
    private JConverteServiceImpl() {
        currentDatabase = new JConverteIpDatabase();
    }

    @Override
    public JTcpClient getTcpClient() {
        return tcpClient;
    }

    @Override
    public JConverteIpDatabase getCurrentDatabase() {
        return currentDatabase;
    }

    @Override
    public boolean start(String ipAddress) {
        LOGGER.info("Starting Converte connection");
        boolean result = tcpClient.openConnection(ipAddress);
        // The read runs whether or not openConnection succeeded. It fills currentDatabase, the
        // baseline that setDefaults compares against.
        getDatabaseParametersFromAPI(currentDatabase);

        return result;
    }

    @Override
    public boolean stop() {
        LOGGER.info("Closing Converte connection");
        
        return tcpClient.closeConnection();
    }

    @Override
    public void applySettings(JConverteIpDatabase newDatabase , boolean reboot) throws Exception {
        LOGGER.info("Trying to save Converte settings");
        // Must run before fieldsVerification. Blank fields receive the stored values here, so the
        // cross-field checks below compare complete values, and only the names returned here are
        // sent to the device.
        JsonObject changedFields = setDefaults(newDatabase, currentDatabase);

        // With no differences, nothing is validated or sent, and no reboot happens even when one
        // is asked for.
        if(changedFields.size() > 0) {

            fieldsVerification(newDatabase);
            
            // sendNewSettingsOverAPI returns only TCP_TIMEOUT, TCP_ERROR, API_FAIL or API_OK. The first
            // three become messages for the user, and a reboot is requested only after API_OK.
            switch (sendNewSettingsOverAPI(changedFields)) {
                case JCommomAPI.TCP_TIMEOUT:
                    throw new Exception("Não foi possível localizar seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
                case JCommomAPI.TCP_ERROR:
                    throw new Exception("Houve um problema para enviar pacotes para seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
                case JCommomAPI.API_FAIL: //Got something but it's FAIL
                    throw new Exception("O Chipway IP está recusando novas configurações no momento\nConfira seu dispositivo e sua conexão, depois tente novamente.");
                case JCommomAPI.API_OK:                       
                    getDatabaseParametersFromAPI(currentDatabase);
                    if(reboot) {
                        rebootConverte();
                    }
                    break;
            }
            
        }
       
    }
    
    /**
     * newDatabase is the edited copy and storedDatabase is the stored snapshot, as applySettings
     * passes them. For each field, a null in the edited copy means untouched. An
     * empty string is replaced in place by the stored value. Any other value that differs from the
     * stored one is recorded under its field name. The edited object is therefore changed by this
     * call.
     */
    private JsonObject setDefaults(JConverteIpDatabase newDatabase, JConverteIpDatabase storedDatabase) throws NoSuchFieldException, IllegalAccessException {
        JsonObject changedFields = new JsonObject();

        for (Field storedField : storedDatabase.getClass().getDeclaredFields()) {
            Field field = newDatabase.getClass().getDeclaredField(storedField.getName());
            field.setAccessible(true);
            if (field.get(newDatabase) != null) {
                if (field.get(newDatabase).equals("")) {
                    field.set(newDatabase, field.get(storedDatabase));
                } else if (!field.get(newDatabase).equals(field.get(storedDatabase))) {
                    // The key is the Java field name, so sendNewSettingsOverAPI sends it only if
                    // its switch has a case with exactly this name.
                    changedFields.addProperty(field.getName(), field.get(newDatabase).toString());
                }

            }
            
        }
        
        return changedFields;
    }
    /* Verifica se os dois IPs pertencem à mesma rede segundo a máscara */
    private boolean sameNetwork(String ip1, String ip2, String mask) {
        try {
            byte[] network1 = InetAddress.getByName(ip1).getAddress();
            byte [] network2 = InetAddress.getByName(ip2).getAddress();
            byte [] subnetMask = InetAddress.getByName(mask).getAddress();
            System.out.println("IP1="+ip1);
            System.out.println("IP2="+ip2);
            System.out.println("Mask="+mask);
            for(int i=0;i<network1.length;i++) {
                if((network1[i] & subnetMask[i]) != (network2[i] & subnetMask[i])) {
                    
                    return false;
                }
            }
            return true;
        } catch (UnknownHostException ex) {
            
            LOGGER.error(ex.getLocalizedMessage(), ex);
            return false;
        }
    }
    private void fieldsVerification(JConverteIpDatabase newDatabase) throws Exception {
        LOGGER.info("Verifying changed fields");
        
        /* Campo Host IP */
        if(newDatabase.getSipHost() != null) {
            if(!newDatabase.getSipHost().matches("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])") || newDatabase.getSipHost().equals("0.0.0.0")) {
                //Campo IP Host não é um IP válido
                throw new Exception("Host IP\nEndereço IP Inválido\n\nUsos:\nEndereço IP (Exemplo: 192.168.1.1)\nEndereço IP:Porta (Exemplo: 192.168.1.1:65000)");
            }
        }
        
        /* Campo Identificação */
        if(newDatabase.getSiteId() != null){
            if(!textLenghtVerification(newDatabase.getSiteId(), 1000)) {
                //Campo Identificação ultrapassou o limite de caracteres
                throw new Exception("Identificação\nLimite de Caracteres Atingido");
            }
        }
        
        /* Campos Usuário e Senha do Configurador */
        if(newDatabase.getUserLogin() != null) {
            if (!textLenghtVerification(newDatabase.getUserLogin(), 100)) {
                //Campo Usuário Login ultrapassou o limite de caracteres
                throw new Exception("Usuário do Configurador\nLimite de Caracteres Atingido");
            }
        }
        if(newDatabase.getPassLogin() != null) {
            if (!textLenghtVerification(newDatabase.getPassLogin(), 100)) {
                //Campo Senha Login ultrapassou o limite de caracteres
                throw new Exception("Senha do Configurador\nLimite de Caracteres Atingido");
            }
        }
        
        /* Campo Endereço IP */
        if(newDatabase.getIpAddress() != null) {
            if (!newDatabase.getIpAddress().matches("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])")) {
                //Campo Endereço IP não é um IP válido
                throw new Exception("Endereço IP\nEndereço IP Inválido\n\nUsos:\nEndereço IP (Exemplo: 192.168.1.1)\nEndereço IP:Porta (Exemplo: 192.168.1.1:65000)");
            }
        }
        
        /* Campo Mascara de Subrede Campo */
        if (newDatabase.getSubnetAddress() != null) {
            if (!newDatabase.getSubnetAddress().matches("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])")) {
                //Campo Mascara de Subrede Campo não é um IP válido
                throw new Exception("Máscara de Sub-rede\nEndereço IP Inválido\n\nUsos:\nEndereço IP (Exemplo: 192.168.1.1)\nEndereço IP:Porta (Exemplo: 192.168.1.1:65000)");
            }
        }
        
        /* Campo Gateway Padrão */
        if(newDatabase.getDefaultGW() != null) {
            if (!newDatabase.getDefaultGW().matches("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])")) {
                //Campo Gateway Padrão não é um IP válido
                throw new Exception("Gateway Padrão\nEndereço IP Inválido\n\nUsos:\nEndereço IP (Exemplo: 192.168.1.1)\nEndereço IP:Porta (Exemplo: 192.168.1.1:65000)");
            }
        }
        
        // Runs only after all three values have passed the address pattern above, so getByName
        // receives numeric literals and performs no name lookup.
        if (newDatabase.getDefaultGW() != null && newDatabase.getIpAddress() != null && newDatabase.getSubnetAddress() != null) {
            
            if(!sameNetwork(newDatabase.getDefaultGW(), newDatabase.getIpAddress(), newDatabase.getSubnetAddress())) {
              throw new Exception("Os campos gateway e ip não pertencem a mesma rede\nVerifique e tente aplicar novamente");
            }
        }
        
        /* Campo DNS 1 */
        if(newDatabase.getDns1() != null) {
            if (!newDatabase.getDns1().matches("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])")) {
                //Campo IP DNS 1 não é um IP válido
                throw new Exception("DNS1\nEndereço IP Inválido\n\nUsos:\nEndereço IP (Exemplo: 192.168.1.1)\nEndereço IP:Porta (Exemplo: 192.168.1.1:65000)");
            }
        }
        
        /* Campo DNS 2 */
        if(newDatabase.getDns2() != null) {
            if (!newDatabase.getDns2().matches("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])")) {
                //Campo IP DNS 2 não é um IP válido
                throw new Exception("DNS2\nEndereço IP Inválido\n\nUsos:\nEndereço IP (Exemplo: 192.168.1.1)\nEndereço IP:Porta (Exemplo: 192.168.1.1:65000)");
            }
        }
        
        /* Campo Servidor NTP */
        if (newDatabase.getNtpServer() != null) {
            if (!textLenghtVerification(newDatabase.getNtpServer(), 100)) {
                //Campo Servidor NTP ultrapassou o limite de caracteres
                throw new Exception("Servidor NTP\nLimite de Caracteres Atingido");
            }
        }
        
        /* Campo Usuário SIP */
        if(newDatabase.getSipName() != null) {
            if (!textLenghtVerification(newDatabase.getSipName(), 100)) {
                //Campo Usuário SIP ultrapassou o limite de caracteres
                throw new Exception("Usuário SIP\nLimite de Caracteres Atingido");
            }
        }
        
        if(newDatabase.getSipPass() != null) {
            if (!textLenghtVerification(newDatabase.getSipPass(), 100)) {
                //Campo Senha SIP ultrapassou o limite de caracteres
                throw new Exception("Senha SIP\nLimite de Caracteres Atingido");
            }
        }
        
        /* Campo Tempo Expires */
        if(newDatabase.getServerModeExpires() != null) {
            // Both bounds are inclusive: 60 and 86400 pass, and 59 gives 101.
            switch (numberVerification(newDatabase.getServerModeExpires(), 60, 86400)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Tempo Expires\nCampo deve ser Numérico");
                case 101:
                    //Retornou mas está fora da margem
                    throw new Exception("Tempo Expires\nCampo fora da margem aceitável [60 - 86400]");
            }
        }
        
        /* Campo SIP Session Timer T1 */
        if(newDatabase.getSipSessionTimerT1() != null) {
            // A 0, 0 range turns the range check off, so the T1, T2, T4 and TD timers only need to
            // parse as an int, and "-5" passes.
            switch (numberVerification(newDatabase.getSipSessionTimerT1(), 0, 0)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Tempo Expires\nCampo deve ser Numérico");
            }
        }
        
        /* Campo SIP Session Timer T2 */
        if(newDatabase.getSipSessionTimerT2() != null) {
            switch (numberVerification(newDatabase.getSipSessionTimerT2(), 0, 0)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Tempo Expires\nCampo deve ser Numérico");
            }
        }
        
        /* Campo SIP Session Timer T4 */
        if(newDatabase.getSipSessionTimerT4() != null) {
            switch (numberVerification(newDatabase.getSipSessionTimerT4(), 0, 0)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Tempo Expires\nCampo deve ser Numérico");
            }
        }
        
        /* Campo SIP Session Timer TD */
        if(newDatabase.getSipSessionTimerTD() != null) {
            switch (numberVerification(newDatabase.getSipSessionTimerTD(), 0, 0)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Tempo Expires\nCampo deve ser Numérico");
            }
        }
               
        /* Campo Porta SIP */
        if(newDatabase.getSipServerPort() != null) {
            switch (numberVerification(newDatabase.getSipServerPort(), 1, 65535)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Porta SIP\nCampo deve ser Numérico");
                case 101:
                    //Retornou mas está fora da margem
                    throw new Exception("Porta SIP\nCampo fora da margem aceitável [1 - 65535]");
            }
        }
        
        /* Campo Portas RTP Mínimas */
        if(newDatabase.getRtpPortMin() != null) {
            switch (numberVerification(newDatabase.getRtpPortMin(), 1, 65535)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Porta RTP Mínima\nCampo deve ser Numérico");
                case 101:
                    //Retornou mas está fora da margem
                    throw new Exception("Porta RTP Mínima\nCampo fora da margem aceitável [1 - 65535]");
            }
        }

        /* Campo Portas RTP Máximas */
        if(newDatabase.getRtpPortMax() != null) {
            switch (numberVerification(newDatabase.getRtpPortMax(), 1, 65535)) {
                case 100:
                    //Retornou um erro
                    throw new Exception("Porta RTP Máxima\nCampo deve ser Numérico");
                case 101:
                    //Retornou mas está fora da margem
                    throw new Exception("Porta RTP Máxima\nCampo fora da margem aceitável [1 - 65535]");
            }
        }
        
        /* Campos de Portas RTP Mínimas e Máximas */
        if(newDatabase.getRtpPortMin() != null && newDatabase.getRtpPortMax() != null) {
            // This and the SIP/RTP check run after the single numeric checks above, which throw on
            // non-numeric text, so Integer.parseInt here does not fail.
            if (!RtpRangeVerification(newDatabase.getRtpPortMin(), newDatabase.getRtpPortMax())) {
                throw new Exception("Margem das Portas RTP Inválida\nA porta máxima deve ser maior que a mínima");
            }
        }
        
        /* Campos de Porta SIP e Portas RTP Mínimas e Máximas */
        if(newDatabase.getSipServerPort() != null && newDatabase.getRtpPortMin() != null && newDatabase.getRtpPortMax() != null) {
            if (!sipAndRtpPortsVerification(newDatabase.getSipServerPort(), newDatabase.getRtpPortMin(), newDatabase.getRtpPortMax())) {
                throw new Exception("A Porta SIP não pode estar contida no intervalo de portas RTP");
            }
        }
        
        /* Campo Número de Callback */
        if(newDatabase.getCallbackNumber() != null) {
            if (!checkCallbackNumber(newDatabase.getCallbackNumber())) {
                throw new Exception("Número de Callback\nVerifique o número de callback digitado");
            }
        }
        
        /* Campo Prefixo de Callback */
        if(newDatabase.getCallbackPrefix() != null) {
            // "Desabilitado" is accepted in place of a three-digit prefix.
            if (!checkCallbackPrefix(newDatabase.getCallbackPrefix()) && !newDatabase.getCallbackPrefix().equals("Desabilitado")) {
                throw new Exception("Prefíxo de Callback\nVerifique o prefíxo de callback digitado. Ele deve conter 3 números, sendo que o primeiro é sempre zero.");
            }
        }
        
        /* Campo Servidor de Provisionamento em Massa */
        if(newDatabase.getMassiveProvisServer() != null) {
            // A limit of 150 allows at most 149 characters.
            if (!textLenghtVerification(newDatabase.getMassiveProvisServer(), 150)) {
                //Campo Servidor de Provisionamento ultrapassou o limite de caracteres
                throw new Exception("Servidor de Provisionamento em Massa\nO servidor pode ser um endereço IP, um endereço IP:Porta ou uma URL.");
            }
        }
    }
    
    private int sendNewSettingsOverAPI(JsonObject changedFieldsTable) {       
        LOGGER.info("Saving settings on Converte");
        int apiCommand;
        // Starts as OK, so an empty table, or one holding only names without a case below, still
        // goes on to the final API_SAVE_DB.
        int apiReturn = JCommomAPI.API_OK;
        int attemptCount;
        int attemptLimit = JCommomAPI.SOCKET_MAX_ATTEMPT;
        boolean attemptStop = false;

        for (Map.Entry<String, JsonElement> entry : changedFieldsTable.entrySet()) {

            attemptCount = 0;

            String fieldName = entry.getKey();
            
            switch (fieldName) {
                case "workMode":
                    apiCommand = JCommomAPI.API_SET_DB_WORK_MODE;
                    break;
                case "timeSync":
                    apiCommand = JCommomAPI.API_SET_DB_TIME_SYNC;
                    break;
                case "userLogin":
                    apiCommand = JCommomAPI.API_SET_DB_USER_LOGIN;
                    break;
                case "passLogin":
                    apiCommand = JCommomAPI.API_SET_DB_PASS_LOGIN;
                    break;
                case "siteId":
                    apiCommand = JCommomAPI.API_SET_DB_SITE;
                    break;
                case "ipType":
                    apiCommand = JCommomAPI.API_SET_DB_IP_TYPE;
                    break;
                case "ipAddress":
                    apiCommand = JCommomAPI.API_SET_DB_IP_ADDR;
                    break;
                case "subnetAddress":
                    apiCommand = JCommomAPI.API_SET_DB_SUBNET_ADDR;
                    break;
                case "defaultGW":
                    apiCommand = JCommomAPI.API_SET_DB_GW_DEFAULT;
                    break;
                case "dns1":
                    apiCommand = JCommomAPI.API_SET_DB_DNS1;
                    break;
                case "dns2":
                    apiCommand = JCommomAPI.API_SET_DB_DNS2;
                    break;
                case "ntpServer":
                    apiCommand = JCommomAPI.API_SET_DB_NTP_SERVER;
                    break;
                case "sipName":
                    apiCommand = JCommomAPI.API_SET_DB_SIP_USER;
                    break;
                case "sipPass":
                    apiCommand = JCommomAPI.API_SET_DB_SIP_PASS;
                    break;
                case "sipHost":
                    apiCommand = JCommomAPI.API_SET_DB_USER_HOST;
                    break;
                case "sipServerPort":
                    apiCommand = JCommomAPI.API_SET_DB_SERVER_PORT;
                    break;
                case "serverModeExpires":
                    apiCommand = JCommomAPI.API_SET_DB_EXPIRES;
                    break;
                case "sipSessionTimerT1":
                    apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_T1;
                    break;
                case "sipSessionTimerT2":
                    apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_T2;
                    break;
                case "sipSessionTimerT4":
                    apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_T4;
                    break;
                case "sipSessionTimerTD":
                    apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_TD;
                    break;
                case "rtpPortMin":
                    apiCommand = JCommomAPI.API_SET_DB_RTP_PORT_MIN;
                    break;
                case "rtpPortMax":
                    apiCommand = JCommomAPI.API_SET_DB_RTP_PORT_MAX;
                    break;
                case "volumeGainTx":
                    apiCommand = JCommomAPI.API_SET_DB_TX_GAIN;
                    break;
                case "volumeGainRx":
                    apiCommand = JCommomAPI.API_SET_DB_RX_GAIN;
                    break;
                case "modemRadioAccess":
                    apiCommand = JCommomAPI.API_SET_DB_MODEM_RADIO_ACESS;
                    break;
                case "modemDtmfDuration":
                    apiCommand = JCommomAPI.API_SET_DB_MODEM_DTMF_DURATION;
                    break;
                case "modemAllowRoaming":
                    apiCommand = JCommomAPI.API_SET_DB_MODEM_ALLOW_ROAMING;
                    break;
                case "callbackNumber":
                    apiCommand = JCommomAPI.API_SET_DB_CALLBACK_NUMBER;
                    break;
                case "callbackPrefix":
                    apiCommand = JCommomAPI.API_SET_DB_CALLBACK_PREFIX;
                    break;
                case "massiveProvis":
                    apiCommand = JCommomAPI.API_SET_DB_MASSIVE_PROVIS;
                    break;
                case "massiveProvisServer":
                    apiCommand = JCommomAPI.API_SET_DB_MASSIVE_PROVIS_SERVER;
                    break;
                // Names with no write command here are not sent and use up no attempts.
                default:
                    continue;
            }

            // Up to three attempts per field, and an OK reply ends the loop early. A timeout sets
            // attemptStop, which is never cleared, so no later field is attempted either.
            while (attemptCount < attemptLimit && !attemptStop) {
                // Reply strings other than these four leave apiReturn as it was on the previous
                // attempt or field.
                switch (tcpClient.doEntireTransaction(apiCommand, entry.getValue().getAsString())) {
                    case "tcp_error":
                        apiReturn = JCommomAPI.TCP_ERROR; //Not possible to send TCP Packets - conection loss?
                        break;
                    case "tcp_timeout":
                        apiReturn = JCommomAPI.TCP_TIMEOUT; //Server don't answer in a proper time
                        attemptStop = true;
                        break;
                    case "FAIL":
                        apiReturn = JCommomAPI.API_FAIL; //Got something but it's FAIL
                        break;
                    case "OK":
                        apiReturn = JCommomAPI.API_OK;
                        break;
                }
                
                if (apiReturn == JCommomAPI.API_OK) {
                    break;
                }
                attemptCount++;
            }
            if (apiReturn != JCommomAPI.API_OK) {
                break;
            }
        }
        
        // API_SAVE_DB is sent once, after the fields, and only when every field attempted answered
        // OK: the first field that does not stops the loop above. Its reply becomes the returned
        // result.
        if (apiReturn == JCommomAPI.API_OK) { //If nothing goes wrong
            switch (tcpClient.doEntireTransaction(JCommomAPI.API_SAVE_DB, "")) {
                case "tcp_error":
                    apiReturn = JCommomAPI.TCP_ERROR; //Not possible to send TCP Packets - conection loss?
                    break;
                case "tcp_timeout":
                    apiReturn = JCommomAPI.TCP_TIMEOUT; //Server don't answer in a proper time
                    break;
                case "FAIL":
                    apiReturn = JCommomAPI.API_FAIL; //Got something but it's FAIL
                    break;
                case "OK":
                    apiReturn = JCommomAPI.API_OK;
                    break;
            }
        }

        return apiReturn;
    }
    
    /**
     * Uses API_REBOOT. The three failure replies map to the same messages applySettings uses for
     * TCP_ERROR, TCP_TIMEOUT and API_FAIL. Any other reply returns false, and applySettings ignores the result.
     */
    private boolean rebootConverte() throws Exception {
        LOGGER.info("Rebooting Converte...");
        boolean result = false;
        switch (tcpClient.doEntireTransaction(JCommomAPI.API_REBOOT, "")) {
            case "tcp_error":
                throw new Exception("Houve um problema para enviar pacotes para seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
            case "tcp_timeout":
                throw new Exception("Não foi possível localizar seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
            case "FAIL":
                throw new Exception("O Chipway IP está recusando novas configurações no momento\nConfira seu dispositivo e sua conexão, depois tente novamente.");
            case "OK":
                result = true;
                break;
        }
        
        return result;
    }
    
    /*Checks if the lenght of the text in the field is the bellow the max allowed lenght
        If yes = return True;
        If no = return False.
    */
    private static boolean textLenghtVerification(String field, int lenght) {
        // Strict less-than, so a limit of 100 allows at most 99 characters, and the empty string
        // always passes.
        return (field.length() < lenght);
    }
    
    /*Tries to transform the given string into integer.
      If fails (not a number) = return 100;
      If success, checks if the int is in the margin [min, max]
      If yes = return 102;
      If no = return 101.
      If [min, max] margin is 0, 0 = will not check for margem.
    */
    private static int numberVerification(String field, int min, int max) {
        
        try{
            int fieldInteger = Integer.parseInt(field);
            
            // If either bound is 0, the range is not checked. Example: "70000" with [1, 65535]
            // gives 101, "5060" gives 102, and "abc" gives 100.
            if(min == 0 || max == 0 || (fieldInteger >= min && fieldInteger <= max)) {
                return 102;

            } else {
                return 101;
            }                   
            
        } catch(NumberFormatException ex) {
            return 100;
        }
    }
    
    /*If the number has at most 20 characters, all of them digits, '#', '*' or '+', return true;
      If not, return false*/
    private boolean checkCallbackNumber(String number) {
        // The empty string passes. Character.isDigit also accepts non-ASCII Unicode digits.
        if(number.length() > 20) {
            return false;
        }
        char[] numberCharArray = number.toCharArray();
        for(int i = 0; i < numberCharArray.length; i++) {
            if(!(Character.isDigit(numberCharArray[i]) || numberCharArray[i] == '#' || numberCharArray[i] == '*' || numberCharArray[i] == '+')) {
                return false;
            }
        }
        return true;
    }
    
    
    /*If the prefix is invalid return false;
      If the prefix is valid return true.
      Valid Prefix: 0XX (three digits, 0 at first).
    */
    private boolean checkCallbackPrefix(String callbackPrefix) {
        
        // Example: "012" passes, while "112" and "01a" fail.
        if(callbackPrefix.length() != 3) {
            return false;
        }
        
        char[] callbackPrefixCharArray = callbackPrefix.toCharArray();

        if(callbackPrefixCharArray[0] != '0') {
            return false;
        }

        return (Character.isDigit(callbackPrefixCharArray[1]) && Character.isDigit(callbackPrefixCharArray[2]));
    }
    
    /*If the sipPort is OUTSIDE the RTP range (in min to max) return true,
      If the sipPort is INSIDE the RTP range (in min to max) return false
    */
    private boolean sipAndRtpPortsVerification(String sipPortString, String rtpPortMinString, String rtpPortMaxString) {
        // Rejects only when the SIP port lies within min..max inclusive. Example: with RTP 10000
        // to 20000, 5060 passes, and 10000 or 15000 fail.
        return (Integer.parseInt(sipPortString) < Integer.parseInt(rtpPortMinString) || Integer.parseInt(sipPortString) > Integer.parseInt(rtpPortMaxString));
    }
    
    /*If the rtpMin is SMALLER or EQUAL to rtpMax return true,
      If the rtpMin is BIGGER than rtpMax return false
    */
    private boolean RtpRangeVerification(String rtpPortMin, String rtpPortMax) {
        // Equal values pass, so a range of a single port is allowed.
        return (Integer.parseInt(rtpPortMin) <= Integer.parseInt(rtpPortMax));
    }
    
    /**
     * Sends one transaction per field, in this order. Read command numbers differ from the write
     * numbers in sendNewSettingsOverAPI: for example, ipAddress is read with
     * API_GET_DB_IP_ADDR and written with API_SET_DB_IP_ADDR. The parameter shadows the field of the same name, and start passes that field.
     */
    private void getDatabaseParametersFromAPI(JConverteIpDatabase currentDatabase){
        LOGGER.info("Getting current database from Converte");
        currentDatabase.setConverteVersion(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_CHIPWAY_VERSION, "")); //FIRMWARE
        currentDatabase.setDbVersion(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_VERSION, "")); //DATABASE
        currentDatabase.setSerialNumber(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SERIAL_NUMBER, "")); //Serial Number
        currentDatabase.setMacAddr(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MAC_ADDR, "")); //MAC Address
        currentDatabase.setWorkMode(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_WORK_MODE, "")); //WorkMode
        currentDatabase.setTimeSync(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_TIME_SYNC, "")); // Time Sync
        currentDatabase.setIpType(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_IP_TYPE, "")); //IP Type
        currentDatabase.setIpAddress(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_IP_ADDR, "")); //IP Address
        currentDatabase.setSubnetAddress(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SUBNET_ADDR, "")); //Subnet Address
        currentDatabase.setDefaultGW(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_GW_DEFAULT, "")); //GW Address
        currentDatabase.setDns1(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_DNS1, "")); //DNS1
        currentDatabase.setDns2(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_DNS2, "")); //DNS2
        currentDatabase.setNtpServer(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_NTP_SERVER, "")); //NTP Server Address
        currentDatabase.setUserLogin(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_USER_LOGIN, ""));
        currentDatabase.setPassLogin(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_PASS_LOGIN, "")); 
        currentDatabase.setSipName(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_USER, "")); 
        currentDatabase.setSipPass(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_PASS, "")); 
        currentDatabase.setSipHost(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_USER_HOST, "")); 
        currentDatabase.setSipServerPort(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SERVER_PORT, "")); 
        currentDatabase.setServerModeExpires(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_EXPIRES, "")); 
        currentDatabase.setSipSessionTimerT1(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_T1, ""));
        currentDatabase.setSipSessionTimerT2(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_T2, ""));
        currentDatabase.setSipSessionTimerT4(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_T4, ""));
        currentDatabase.setSipSessionTimerTD(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_TD, ""));
        currentDatabase.setRtpPortMin(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_RTP_PORT_MIN, "")); 
        currentDatabase.setRtpPortMax(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_RTP_PORT_MAX, "")); 
        currentDatabase.setModemRadioAccess(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MODEM_RADIO_ACESS, "")); 
        currentDatabase.setModemDtmfDuration(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MODEM_DTMF_DURATION, "")); 
        currentDatabase.setModemAllowRoaming(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MODEM_ALLOW_ROAMING, "")); 
        currentDatabase.setSiteId(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SITE, ""));
        currentDatabase.setCallbackNumber(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_CALLBACK_NUMBER, ""));
        currentDatabase.setCallbackPrefix(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_CALLBACK_PREFIX, ""));
        currentDatabase.setVolumeGainRx(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_RX_GAIN, ""));
        currentDatabase.setVolumeGainTx(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_TX_GAIN, ""));
        currentDatabase.setMassiveProvis(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MASSIVE_PROVIS, ""));
        currentDatabase.setMassiveProvisServer(tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MASSIVE_PROVIS_SERVER, ""));    
    } 
}
