package com.obroro.apphost.record.services.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obroro.apphost.record.services.IConverteService;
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
            
            // sendNewSettingsOverAPI returns only 1, 2, 250 or 240. The first three become
            // messages for the user, and a reboot is requested only after 240.
            switch (sendNewSettingsOverAPI(changedFields)) {
                case 1:
                    throw new Exception("Não foi possível localizar seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
                case 2:
                    throw new Exception("Houve um problema para enviar pacotes para seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
                case 250: //Got something but it's FAIL
                    throw new Exception("O Chipway IP está recusando novas configurações no momento\nConfira seu dispositivo e sua conexão, depois tente novamente.");
                case 240:                       
                    getDatabaseParametersFromAPI(currentDatabase);
                    if(reboot) {
                        rebootConverte();
                    }
                    break;
            }
            
        }
       
    }
    
    /**
     * Despite the names, current is the edited copy and other is the stored snapshot, as
     * applySettings passes them. For each field, a null in the edited copy means untouched. An
     * empty string is replaced in place by the stored value. Any other value that differs from the
     * stored one is recorded under its field name. The edited object is therefore changed by this
     * call.
     */
    private JsonObject setDefaults(JConverteIpDatabase current, JConverteIpDatabase other) throws NoSuchFieldException, IllegalAccessException {
        JsonObject changedFields = new JsonObject();

        for (Field otherField : other.getClass().getDeclaredFields()) {
            Field field = current.getClass().getDeclaredField(otherField.getName());
            field.setAccessible(true);
            if (field.get(current) != null) {
                if (field.get(current).equals("")) {
                    field.set(current, field.get(other));
                } else if (!field.get(current).equals(field.get(other))) {
                    // The key is the Java field name, so sendNewSettingsOverAPI sends it only if
                    // its switch has a case with exactly this name.
                    changedFields.addProperty(field.getName(), field.get(current).toString());
                }

            }
            
        }
        
        return changedFields;
    }
    /* Verifica se os dois IPs pertencem à mesma rede segundo a máscara */
    private boolean sameNetwork(String ip1, String ip2, String mask) {
        try {
            byte[] a1 = InetAddress.getByName(ip1).getAddress();
            byte [] a2 = InetAddress.getByName(ip2).getAddress();
            byte [] m = InetAddress.getByName(mask).getAddress();
            System.out.println("IP1="+ip1);
            System.out.println("IP2="+ip2);
            System.out.println("Mask="+mask);
            for(int i=0;i<a1.length;i++) {
                if((a1[i] & m[i]) != (a2[i] & m[i])) {
                    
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
        // goes on to the final command 251.
        int apiReturn = 240;
        int attemptCount;
        int attemptLimit = 3;
        boolean attemptStop = false;

        for (Map.Entry<String, JsonElement> entry : changedFieldsTable.entrySet()) {

            attemptCount = 0;

            String fieldName = entry.getKey();
            
            switch (fieldName) {
                case "workMode":
                    apiCommand = 64;
                    break;
                case "timeSync":
                    apiCommand = 65;
                    break;
                case "userLogin":
                    apiCommand = 73;
                    break;
                case "passLogin":
                    apiCommand = 74;
                    break;
                case "siteId":
                    apiCommand = 89;
                    break;
                case "ipType":
                    apiCommand = 66;
                    break;
                case "ipAddress":
                    apiCommand = 67;
                    break;
                case "subnetAddress":
                    apiCommand = 68;
                    break;
                case "defaultGW":
                    apiCommand = 69;
                    break;
                case "dns1":
                    apiCommand = 70;
                    break;
                case "dns2":
                    apiCommand = 71;
                    break;
                case "ntpServer":
                    apiCommand = 72;
                    break;
                case "sipName":
                    apiCommand = 75;
                    break;
                case "sipPass":
                    apiCommand = 76;
                    break;
                case "sipHost":
                    apiCommand = 77;
                    break;
                case "sipServerPort":
                    apiCommand = 78;
                    break;
                case "serverModeExpires":
                    apiCommand = 79;
                    break;
                case "sipSessionTimerT1":
                    apiCommand = 80;
                    break;
                case "sipSessionTimerT2":
                    apiCommand = 81;
                    break;
                case "sipSessionTimerT4":
                    apiCommand = 82;
                    break;
                case "sipSessionTimerTD":
                    apiCommand = 83;
                    break;
                case "rtpPortMin":
                    apiCommand = 84;
                    break;
                case "rtpPortMax":
                    apiCommand = 85;
                    break;
                case "volumeGainTx":
                    apiCommand = 94;
                    break;
                case "volumeGainRx":
                    apiCommand = 93;
                    break;
                case "modemRadioAccess":
                    apiCommand = 86;
                    break;
                case "modemDtmfDuration":
                    apiCommand = 87;
                    break;
                case "modemAllowRoaming":
                    apiCommand = 88;
                    break;
                case "callbackNumber":
                    apiCommand = 90;
                    break;
                case "callbackPrefix":
                    apiCommand = 92;
                    break;
                case "massiveProvis":
                    apiCommand = 95;
                    break;
                case "massiveProvisServer":
                    apiCommand = 96;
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
                        apiReturn = 2; //Not possible to send TCP Packets - conection loss?
                        break;
                    case "tcp_timeout":
                        apiReturn = 1; //Server don't answer in a proper time
                        attemptStop = true;
                        break;
                    case "FAIL":
                        apiReturn = 250; //Got something but it's FAIL
                        break;
                    case "OK":
                        apiReturn = 240;
                        break;
                }
                
                if (apiReturn == 240) {
                    break;
                }
                attemptCount++;
            }
            if (apiReturn != 240) {
                break;
            }
        }
        
        // Command 251 is sent once, after the fields, and only when every field attempted answered
        // OK: the first field that does not stops the loop above. Its reply becomes the returned
        // result.
        if (apiReturn == 240) { //If nothing goes wrong
            switch (tcpClient.doEntireTransaction(251, "")) {
                case "tcp_error":
                    apiReturn = 2; //Not possible to send TCP Packets - conection loss?
                    break;
                case "tcp_timeout":
                    apiReturn = 1; //Server don't answer in a proper time
                    break;
                case "FAIL":
                    apiReturn = 250; //Got something but it's FAIL
                    break;
                case "OK":
                    apiReturn = 240;
                    break;
            }
        }

        return apiReturn;
    }
    
    /**
     * Uses command 252. The three failure replies map to the same messages applySettings uses for
     * codes 2, 1 and 250. Any other reply returns false, and applySettings ignores the result.
     */
    private boolean rebootConverte() throws Exception {
        LOGGER.info("Rebooting Converte...");
        boolean result = false;
        switch (tcpClient.doEntireTransaction(252, "")) {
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
     * numbers in sendNewSettingsOverAPI: for example, ipAddress is read with 9 and written with
     * 67. The parameter shadows the field of the same name, and start passes that field.
     */
    private void getDatabaseParametersFromAPI(JConverteIpDatabase currentDatabase){
        LOGGER.info("Getting current database from Converte");
        currentDatabase.setConverteVersion(tcpClient.doEntireTransaction(2, "")); //FIRMWARE
        currentDatabase.setDbVersion(tcpClient.doEntireTransaction(3, "")); //DATABASE
        currentDatabase.setSerialNumber(tcpClient.doEntireTransaction(4, "")); //Serial Number
        currentDatabase.setMacAddr(tcpClient.doEntireTransaction(5, "")); //MAC Address
        currentDatabase.setWorkMode(tcpClient.doEntireTransaction(6, "")); //WorkMode
        currentDatabase.setTimeSync(tcpClient.doEntireTransaction(7, "")); // Time Sync
        currentDatabase.setIpType(tcpClient.doEntireTransaction(8, "")); //IP Type
        currentDatabase.setIpAddress(tcpClient.doEntireTransaction(9, "")); //IP Address
        currentDatabase.setSubnetAddress(tcpClient.doEntireTransaction(10, "")); //Subnet Address
        currentDatabase.setDefaultGW(tcpClient.doEntireTransaction(11, "")); //GW Address
        currentDatabase.setDns1(tcpClient.doEntireTransaction(12, "")); //DNS1
        currentDatabase.setDns2(tcpClient.doEntireTransaction(13, "")); //DNS2
        currentDatabase.setNtpServer(tcpClient.doEntireTransaction(14, "")); //NTP Server Address
        currentDatabase.setUserLogin(tcpClient.doEntireTransaction(16, ""));
        currentDatabase.setPassLogin(tcpClient.doEntireTransaction(17, "")); 
        currentDatabase.setSipName(tcpClient.doEntireTransaction(18, "")); 
        currentDatabase.setSipPass(tcpClient.doEntireTransaction(19, "")); 
        currentDatabase.setSipHost(tcpClient.doEntireTransaction(20, "")); 
        currentDatabase.setSipServerPort(tcpClient.doEntireTransaction(21, "")); 
        currentDatabase.setServerModeExpires(tcpClient.doEntireTransaction(22, "")); 
        currentDatabase.setSipSessionTimerT1(tcpClient.doEntireTransaction(23, ""));
        currentDatabase.setSipSessionTimerT2(tcpClient.doEntireTransaction(24, ""));
        currentDatabase.setSipSessionTimerT4(tcpClient.doEntireTransaction(25, ""));
        currentDatabase.setSipSessionTimerTD(tcpClient.doEntireTransaction(26, ""));
        currentDatabase.setRtpPortMin(tcpClient.doEntireTransaction(27, "")); 
        currentDatabase.setRtpPortMax(tcpClient.doEntireTransaction(28, "")); 
        currentDatabase.setModemRadioAccess(tcpClient.doEntireTransaction(31, "")); 
        currentDatabase.setModemDtmfDuration(tcpClient.doEntireTransaction(32, "")); 
        currentDatabase.setModemAllowRoaming(tcpClient.doEntireTransaction(33, "")); 
        currentDatabase.setSiteId(tcpClient.doEntireTransaction(34, ""));
        currentDatabase.setCallbackNumber(tcpClient.doEntireTransaction(35, ""));
        currentDatabase.setCallbackPrefix(tcpClient.doEntireTransaction(38, ""));
        currentDatabase.setVolumeGainRx(tcpClient.doEntireTransaction(39, ""));
        currentDatabase.setVolumeGainTx(tcpClient.doEntireTransaction(40, ""));
        currentDatabase.setMassiveProvis(tcpClient.doEntireTransaction(41, ""));
        currentDatabase.setMassiveProvisServer(tcpClient.doEntireTransaction(42, ""));    
    } 
}
