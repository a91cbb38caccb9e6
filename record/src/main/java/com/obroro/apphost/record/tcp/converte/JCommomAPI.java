/*
 * Holds the fixed values a client needs to talk to the Converte IP device: discovery and TCP port
 * numbers, timeouts, retry count, result codes, packet sizes, anti-replay and command byte codes,
 * and user-facing Portuguese texts for results and screen labels. It also has three static string
 * helpers. encryptation and decryptation apply the same repeating-key XOR with the private key, so
 * each undoes the other. formatApiString cuts a string received from the API at its first NUL
 * character. The class keeps no state besides these constants.
 */
package com.obroro.apphost.record.tcp.converte;

/**
 *  Classe estática contendo parâmetros de acesso consoante à API do Converte IP
 */
public class JCommomAPI {

    // informações referentes a descoberta automática dos dispositivos nas redes
    public static final String IP_REGEX = "";
    public static final String IP_PORT_REGEX = "";
    public static final String ONCETA_BROADCAST_IP = "";
    /**
     * Discovery port, used with the marker text on the next line for the automatic discovery
     * described in the comment above.
     */
    public static final int ONCETA_PORT = 51748;
    public static final String ONCETA_MESSAGE = "#ONCETA#";

    // informações referentes a porta TCP
    public static final int SOCKET_PORT = 65000;
    /**
     * The three timeouts are written as products: monitor 10*1000 = 10000, SMS 10*5000 = 50000,
     * general 5*1000 = 5000, so the SMS wait is five times the monitor wait and ten times the
     * general one.
     */
    public static final int SOCKET_MONITOR_TIMEOUT = 10*1000;
    public static final int SOCKET_SMS_TIMEOUT = 10*5000;
    public static final int SOCKET_GENERAL_TIMEOUT = 5*1000;
    /**
     * Maximum number of tries for one socket exchange.
     */
    public static final int SOCKET_MAX_ATTEMPT = 3;
    /**
     * Result codes 0, 1 and 2 are distinct, so a caller can tell success, timeout and error apart
     * with a plain int comparison.
     */
    public static final int TCP_SUCCESS = 0;
    public static final int TCP_TIMEOUT = 1;
    public static final int TCP_ERROR = 2;
    /**
     * Marker strings for a timeout and for any other TCP error; they differ from each other and
     * from the FAIL body text below.
     */
    public static final String TCP_TIMEOUT_ERROR_RETURN_MESSAGE = "tcp_timeout";
    public static final String TCP_ERROR_RETURN_MESSAGE = "tcp_error";

    // parâmetros de criptografia
    private static final String CRYPTOGRAPH_KEY = "";

    // parâmetros do pacote da API do Converte IP
    public static final int CRC_SEED = 0xBA;
    /**
     * Bytes in a packet body; with the 2-byte CRC and one more byte, a full packet is 255 + 2 + 1
     * = 258 bytes.
     */
    public static final int BODY_SIZE = 255;
    /**
     * The CRC takes two bytes, so it is a 16-bit value; CRC_SEED above is its starting value.
     */
    public static final int CRC_SIZE = 2;
    /**
     * Derived rather than written as 258, so changing BODY_SIZE or CRC_SIZE changes the packet
     * size with it.
     */
    public static final int PACKAGE_SIZE = BODY_SIZE + CRC_SIZE + 1;

    // identificadores do campo anti-replay
    public static final int API_OK = 0xF0;                  // API responde para mensagem recebida com sucesso
    /**
     * These codes go in the anti-replay field, not in the command field. Their values 0xF0–0xFC
     * and 0x01 do not match any command code declared below.
     */
    public static final int API_FAIL = 0xFA;                // API responde que não foi possível entender a mensagem recebida
    public static final int API_SAVE_DB = 0xFB;             // API solicita que a DB seja gravada
    public static final int API_REBOOT = 0xFC;              // API solicita um reboot
    /**
     * 0x01 and 0xF5 are sent by the configurator; the other values in this group are sent by the
     * API, as the trailing comments say.
     */
    public static final int API_AUTH_REQUEST = 0x01;        // configurador informa que deseja autenticar
    public static final int API_UPDATE = 0xF5;              // configurador informa que deseja atualizar o Converte IP

    // mensagens do conteúdo da API
    public static final String API_OK_BODY_MESSAGE = "";
    /**
     * Body text the API sends when it could not understand a message, matching API_FAIL above.
     */
    public static final String API_FAIL_BODY_MESSAGE = "FAIL";

    // mensagens do status da transação do configurador com o Converte IP
    public static final String API_TRANSACTION_SUCCESS_MESSAGE = "Configurações Realizadas com Sucesso !";
    /**
     * Each text uses \n to split into two lines when shown: first what went wrong, then what the
     * user should check.
     */
    public static final String API_TRANSACTION_TCP_ERROR_MESSAGE = "Houve um problema para enviar pacotes para seu Converte IP\nConfira seu dispositivo e sua conexão, depois tente novamente";
    public static final String API_TRANSACTION_TIMEOUT_MESSAGE = "Não foi possível localizar seu Converte IP\nConfira seu dispositivo e sua conexão, depois tente novamente";
    public static final String API_TRANSACTION_API_FAIL_MESSAGE = "O Converte IP está recusando novas configurações no momento\nConfira seu dispositivo e sua conexão, depois tente novamente.";
    /**
     * The text says SMS may not be available on some SIM cards.
     */
    public static final String API_SMS_FAIL_MESSAGE = "Não foi possível enviar seu SMS\nEste serviço pode não estar disponível em alguns SIM Cards";

    // frases utilizadas que identificam cada informação no layout
    public static final String PRESENTATION_WORK_MODE = "Modo de Operação";
    /**
     * Labels that name each setting on screen; the constant names follow the same field names as
     * the GET and SET command codes below.
     */
    public static final String PRESENTATION_TIME_SYNC = "Sincronização de Tempo";
    public static final String PRESENTATION_USER_LOGIN = "Usuário do Configurador";
    public static final String PRESENTATION_PASS_LOGIN = "Senha do Configurador";
    public static final String PRESENTATION_SITE_ID = "Identificação";
    public static final String PRESENTATION_IP_TYPE = "Tipo de IP";
    public static final String PRESENTATION_IP_ADDRESS = "Endereço IP";
    public static final String PRESENTATION_SUBNET_ADDRESS = "Máscara de Sub-rede";
    public static final String PRESENTATION_DEFAULT_GATEWAY = "Gateway Padrão";
    public static final String PRESENTATION_DNS1 = "DNS 1";
    public static final String PRESENTATION_DNS2 = "DNS 2";
    public static final String PRESENTATION_NTP_SERVER = "Servidor NTP";
    public static final String PRESENTATION_SIP_USER = "Usuário SIP";
    public static final String PRESENTATION_SIP_PASS = "Senha SIP";
    public static final String PRESENTATION_SIP_HOST = "Host IP";
    public static final String PRESENTATION_EXPIRES = "Tempo Expires";
    public static final String PRESENTATION_T1 = "Tempo T1";
    public static final String PRESENTATION_T2 = "Tempo T2";
    public static final String PRESENTATION_T4 = "Tempo T4";
    public static final String PRESENTATION_TD = "Tempo TD";
    public static final String PRESENTATION_SIP_PORT = "Porta SIP";
    public static final String PRESENTATION_RTP_PORT_MIN = "Porta RTP Mínima";
    public static final String PRESENTATION_RTP_PORT_MAX = "Porta RTP Máxima";
    public static final String PRESENTATION_MODEM_RADIO_ACCESS = "Modo de Acesso do Modem";
    public static final String PRESENTATION_MODEM_DTMF_DURATION = "";
    public static final String PRESENTATION_MODEM_ALLOW_ROAMING = "Permissão de Roaming";
    public static final String PRESENTATION_CALLBACK_NUMBER = "Número de Callback";
    public static final String PRESENTATION_CALLBACK_PREFIX = "Código de Operadora";
    public static final String PRESENTATION_GAIN_TX = "Ganho TX";
    public static final String PRESENTATION_GAIN_RX = "Ganho RX";
    public static final String PRESENTATION_MASSIVE_PROVIS = "Provisionamento em Massa";
    public static final String PRESENTATION_MASSIVE_PROVIS_SERVER = "Servidor para Provisionamento";

    // identificadores do campo comando
    //  comandos para a API no momento da conexão
    public static final int API_GET_DB_CHIPWAY_VERSION = 0x02;
    public static final int API_GET_DB_VERSION = 0x03;
    public static final int API_GET_DB_SERIAL_NUMBER = 0x04;
    public static final int API_GET_DB_MAC_ADDR = 0x05;
    public static final int API_GET_DB_WORK_MODE = 0x06;
    public static final int API_GET_DB_TIME_SYNC = 0x07;
    public static final int API_GET_DB_IP_TYPE = 0x08;
    public static final int API_GET_DB_IP_ADDR = 0x09;
    public static final int API_GET_DB_SUBNET_ADDR = 0x0A;
    public static final int API_GET_DB_GW_DEFAULT = 0x0B;
    public static final int API_GET_DB_DNS1 = 0x0C;
    public static final int API_GET_DB_DNS2 = 0x0D;
    public static final int API_GET_DB_NTP_SERVER = 0x0E;
    /**
     * API_GET_DB_CODECS and the two QoS reads have no SET counterpart in the SET DB group.
     */
    public static final int API_GET_DB_CODECS = 0x0F;
    public static final int API_GET_DB_USER_LOGIN = 0x10;
    public static final int API_GET_DB_PASS_LOGIN = 0x11;
    public static final int API_GET_DB_SIP_USER = 0x12;
    public static final int API_GET_DB_SIP_PASS = 0x13;
    public static final int API_GET_DB_USER_HOST = 0x14;
    public static final int API_GET_DB_SERVER_PORT = 0x15;
    public static final int API_GET_DB_EXPIRES = 0x16;
    public static final int API_GET_DB_SIP_SESSION_T1 = 0x17;
    public static final int API_GET_DB_SIP_SESSION_T2 = 0x18;
    public static final int API_GET_DB_SIP_SESSION_T4 = 0x19;
    public static final int API_GET_DB_SIP_SESSION_TD = 0x1A;
    public static final int API_GET_DB_RTP_PORT_MIN = 0x1B;
    public static final int API_GET_DB_RTP_PORT_MAX = 0x1C;
    public static final int API_GET_DB_VOICE_QOS = 0x1D;
    public static final int API_GET_DB_SIP_QOS = 0x1E;
    public static final int API_GET_DB_MODEM_RADIO_ACESS = 0x1F;
    public static final int API_GET_DB_MODEM_DTMF_DURATION = 0x20;
    public static final int API_GET_DB_MODEM_ALLOW_ROAMING = 0x21;
    public static final int API_GET_DB_SITE = 0x22;

    //  comandos para SET DB
    public static final int API_SET_DB_WORK_MODE = 0x40;
    /**
     * SET DB commands run without gaps from 0x40 to 0x60, in the same field order as the GET DB
     * reads above. A new code must not reuse a value from another range.
     */
    public static final int API_SET_DB_TIME_SYNC = 0x41;
    public static final int API_SET_DB_IP_TYPE = 0x42;
    public static final int API_SET_DB_IP_ADDR = 0x43;
    public static final int API_SET_DB_SUBNET_ADDR = 0x44;
    public static final int API_SET_DB_GW_DEFAULT = 0x45;
    public static final int API_SET_DB_DNS1 = 0x46;
    public static final int API_SET_DB_DNS2 = 0x47;
    public static final int API_SET_DB_NTP_SERVER = 0x48;
    public static final int API_SET_DB_USER_LOGIN = 0x49;
    public static final int API_SET_DB_PASS_LOGIN = 0x4A;
    public static final int API_SET_DB_SIP_USER = 0x4B;
    public static final int API_SET_DB_SIP_PASS = 0x4C;
    public static final int API_SET_DB_USER_HOST = 0x4D;
    public static final int API_SET_DB_SERVER_PORT = 0x4E;
    public static final int API_SET_DB_EXPIRES = 0x4F;
    public static final int API_SET_DB_SIP_SESSION_T1 = 0x50;
    public static final int API_SET_DB_SIP_SESSION_T2 = 0x51;
    public static final int API_SET_DB_SIP_SESSION_T4 = 0x52;
    public static final int API_SET_DB_SIP_SESSION_TD = 0x53;
    public static final int API_SET_DB_RTP_PORT_MIN = 0x54;
    public static final int API_SET_DB_RTP_PORT_MAX = 0x55;
    public static final int API_SET_DB_MODEM_RADIO_ACESS = 0x56;
    public static final int API_SET_DB_MODEM_DTMF_DURATION = 0x57;
    public static final int API_SET_DB_MODEM_ALLOW_ROAMING = 0x58;
    public static final int API_SET_DB_SITE = 0x59;
    /**
     * Callback, contact, gain and bulk provisioning writes, 0x5A–0x60, continue the SET range and
     * match the GET codes 0x23–0x2A declared further down.
     */
    public static final int API_SET_DB_CALLBACK_NUMBER = 0x5A;
    public static final int API_SET_DB_CONTACT = 0x5B;
    public static final int API_SET_DB_CALLBACK_PREFIX = 0x5C;
    public static final int API_SET_DB_RX_GAIN = 0x5D;
    public static final int API_SET_DB_TX_GAIN = 0x5E;
    public static final int API_SET_DB_MASSIVE_PROVIS = 0x5F;
    public static final int API_SET_DB_MASSIVE_PROVIS_SERVER = 0x60;

    //  comando referente aos itens de sistema operacional
    public static final int API_GET_SYS_APP_VERSION = 0x70;
    /**
     * System reads run without gaps from 0x70 to 0x80, above SET DB at 0x60 and below SMS at 0x90.
     */
    public static final int API_GET_SYS_NET = 0x71;
    public static final int API_GET_SYS_DATE_TIME = 0x72;
    public static final int API_GET_SYS_MEM_FREE = 0x73;
    public static final int API_GET_SYS_GSM_SERVICE = 0x74;
    public static final int API_GET_SYS_GSM_SIMCARD_STATUS = 0x75;
    public static final int API_GET_SYS_GSM_POWER = 0x76;
    public static final int API_GET_SYS_GSM_QUALITY = 0x77;
    public static final int API_GET_SYS_GSM_ROAMING = 0x78;
    public static final int API_GET_SYS_GSM_NETWORK_BANSD = 0x79;
    public static final int API_GET_SYS_GSM_OPERATOR = 0x7A;
    public static final int API_GET_SYS_GSM_SIM_NUMBER = 0x7B;
    public static final int API_GET_SYS_GSM_NETWORK_TYPE = 0x7C;
    public static final int API_GET_SYS_GSM_REGISTER_MODE = 0x7D;
    public static final int API_GET_SYS_GSM_TIME = 0x7E;
    public static final int API_GET_SYS_GSM_DATE = 0x7F;
    public static final int API_GET_SYS_MODEM_RESET_NUMBER = 0x80;

    // comandos referentes a mais de um contato ou mais além de um comando do DB
    public static final int API_GET_DB_NUM_OF_CONTACTS = 0x24;
    /**
     * Reading contacts uses a count command and a single-contact command, so a caller can first
     * ask how many contacts exist and then read each one.
     */
    public static final int API_GET_DB_CONTACT = 0x25;

    /**
     * 0x23 sits between API_GET_DB_SITE (0x22) and API_GET_DB_NUM_OF_CONTACTS (0x24). The GET DB
     * range is declared out of order but has no gap.
     */
    public static final int API_GET_DB_CALLBACK_NUMBER = 0x23;
    public static final int API_GET_DB_CALLBACK_PREFIX = 0x26;
    public static final int API_GET_DB_RX_GAIN = 0x27;
    public static final int API_GET_DB_TX_GAIN = 0x28;
    public static final int API_GET_DB_MASSIVE_PROVIS = 0x29;
    public static final int API_GET_DB_MASSIVE_PROVIS_SERVER = 0x2A;


    /**
     * SMS commands use 0x90–0x92; a send takes the longer SOCKET_SMS_TIMEOUT by name.
     */
    public static final int API_SEND_SMS = 0x90;
    public static final int API_READ_SMS = 0x91;
    public static final int API_NUM_OF_SMS = 0x92;

    //  comandos referentes ao monitor do Converte IP
    public static final int API_MONITOR_ON = 0xA0;
    /**
     * Monitor codes fill 0xA0–0xB0, 17 values. The values after API_MONITOR_OFF (0xAA) name call
     * events such as ring, connect and disconnect.
     */
    public static final int API_MONITOR_SERVICO = 0xA1;
    public static final int API_MONITOR_SIM_CARD = 0xA2;
    public static final int API_MONITOR_POTENCIA = 0xA3;
    public static final int API_MONITOR_ROAMING = 0xA4;
    public static final int API_MONITOR_BANDA = 0xA5;
    public static final int API_MONITOR_OPERADORA = 0xA6;
    public static final int API_MONITOR_NUMERO = 0xA7;
    public static final int API_MONITOR_TIPO_CONEXAO = 0xA8;
    public static final int API_MONITOR_MODO_DE_REGISTRO = 0xA9;
    public static final int API_MONITOR_OFF = 0xAA;
    public static final int API_MONITOR_SIP_DENY = 0xAB;
    public static final int API_MONITOR_MODEM_DENY = 0xAC;
    public static final int API_MONITOR_CONNECT = 0xAD;
    public static final int API_MONITOR_SIP_RING = 0xAE;
    public static final int API_MONITOR_MODEM_RING = 0xAF;
    public static final int API_MONITOR_DISCONNECT = 0xB0;

    /**
     * These two command codes sit at the top of the byte range, near the anti-replay values, but
     * belong to the command field; 0xFD and 0xFE are not used by any anti-replay constant.
     */
    public static final int API_REMOVE_CONTACT = 0xFE;
    public static final int API_SAVE_CONTACTS = 0xFD;

    /**
     * Retorna o valor passado pelo parâmetro codificado (XOR com uma máscara)
     * @param string : valor a ser codificado
     * @return valor ofuscado
     */
    public static String encryptation(String string) {
        // The key is turned into a new char array on each call. Character i is XORed with key[i %
        // key.length], so the key repeats over longer input; with a 4-character key, index 5 uses
        // key[1]. The output has the same length as the input, and a null input throws
        // NullPointerException at string.length().
        char key[] = CRYPTOGRAPH_KEY.toCharArray();
        StringBuilder enc = new StringBuilder();
        for(int i = 0; i<string.length();i++){
            enc.append((char) (string.charAt(i) ^ key[i % key.length]));
        }
        return enc.toString();
    }

    /**
     * Retorna o valor passado pelo parâmetro decodificado (XOR com uma máscara)
     * @param string : valor a ser decodificado
     * @return valor descodificado
     */
    public static String decryptation(String string) {
        // Same steps as encryptation. Because (c ^ k) ^ k == c, decryptation(encryptation(s))
        // returns s as long as both use the same key.
        char key[] = CRYPTOGRAPH_KEY.toCharArray();
        StringBuilder denc = new StringBuilder();
        for(int i = 0; i<string.length();i++){
            denc.append((char) (string.charAt(i) ^ key[i % key.length ] ));
        }
        return denc.toString();
    }

    /**
     * Faz a redução da quantidade de caracteres da string passada por parâmetro.
     *          Normalmente utilizada para remover os valores NULL adicionados ao final de strings
     *          decorrentes de valores da API. Para isso, cada caractere é convertido para byte
     *          e a string é cortada no primeiro byte nulo encontrado.
     * @param string : string do parâmetro
     * @return : string do retorno reduzida de caracteres
     */
    public static String formatApiString(String string){
        // Scans from the start and stops at the first terminator; later characters, even non-NUL
        // ones, are dropped.
        for (int i = 0; i < string.length(); i++) {
            if ((byte) string.charAt(i) != (byte) 0x00 ) continue;
            string = string.substring(0,i);
            break;
        }
        // With no terminator found, the input string is returned unchanged; an empty input returns
        // at once.
        return string;
    }

}
