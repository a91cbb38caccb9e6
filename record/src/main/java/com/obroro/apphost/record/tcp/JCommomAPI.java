/*
 * Shared constants and string helpers for a fixed-size TCP command protocol: the device port and
 * timeouts, the package layout, result codes, one-byte command codes, and user-facing messages and
 * setting labels in Portuguese. A package is one command byte, a zero-padded body and a two-byte
 * checksum, sized by BODY_SIZE, CRC_SIZE and PACKAGE_SIZE. JPackageAPI builds and parses packages
 * from these sizes and from CRC_SEED. JTcpClient uses the port, the general timeout, the result
 * codes and formatApiString to run one request and turn the reply into text. encryptation and
 * decryptation apply the same reversible XOR transform to a string.
 */
package com.obroro.apphost.record.tcp;

public class JCommomAPI {

    public final static String        IP_REGEX                                  = "";
    /**
     * openConnection tests the address against IP_PORT_REGEX; on a match it splits at ':' and
     * parses the second part as the port, otherwise the whole address is the host and SOCKET_PORT
     * is used.
     */
    public final static String        IP_PORT_REGEX                             = "";

    /**
     * Port used when the address carries no port of its own.
     */
    public final static int           SOCKET_PORT                               = 65000;
    public final static int           SOCKET_MONITOR_TIMEOUT                    = 10000;
    public final static int           SOCKET_SMS_TIMEOUT                        = 50000;
    /**
     * Passed both to Socket.connect and to setSoTimeout, which take milliseconds, so 5000 bounds
     * the connect and each later read to five seconds.
     */
    public final static int           SOCKET_GENERAL_TIMEOUT                    = 5000;
    public final static int           SOCKET_MAX_ATTEMPT                        = 3;
    /**
     * Results of JTcpClient.waitAnswer: SUCCESS for a full package whose checksum matches, TIMEOUT
     * for any IOException during the read (a read past the socket timeout included), and ERROR for
     * a short read or a checksum mismatch.
     */
    public final static int           TCP_SUCCESS                               = 0;
    public final static int           TCP_TIMEOUT                               = 1;
    public final static int           TCP_ERROR                                 = 2;
    /**
     * doEntireTransaction returns these strings in place of a reply body: the timeout one when the
     * read threw or the socket never connected, the error one for every other failure. Callers
     * must compare the result with them before treating it as device data.
     */
    public final static String        TCP_TIMEOUT_ERROR_RETURN_MESSAGE          = "tcp_timeout";
    public final static String        TCP_ERROR_RETURN_MESSAGE                  = "tcp_error";

    /**
     * Character i of the input is XORed with key character i modulo the key length by encryptation
     * and decryptation.
     */
    private static final String       CRYPTOGRAPH_KEY                           = "";
    /**
     * Added once to the checksum sum in JPackageAPI.crcCalculator, so command 0x00 with an empty
     * body still gives a checksum of 0xBA.
     */
    public static final int           CRC_SEED                                  = 0xBA;
    /**
     * Wire layout: byte 0 is the command, bytes 1 to 255 the body, zero-padded when shorter, and
     * the last CRC_SIZE bytes the checksum with the low byte first.
     */
    public static final int           BODY_SIZE                                 = 255;
    public static final int           CRC_SIZE                                  = 2;
    /**
     * 1 command byte + 255 body bytes + 2 checksum bytes = 258; every package sent by getBytes and
     * read by waitAnswer has exactly this length.
     */
    public static final int           PACKAGE_SIZE                              = BODY_SIZE + CRC_SIZE + 1;

    /**
     * Control and status codes. Like every command code in this class they fit in one byte, since
     * JPackageAPI sends the command as a single byte and reads it back masked to 0 to 255.
     */
    public final static int           API_OK                                    = 0xF0;
    public final static int           API_FAIL                                  = 0xFA;
    public final static int           API_SAVE_DB                               = 0xFB;
    public final static int           API_REBOOT                                = 0xFC;
    public final static int           API_AUTH_REQUEST                          = 0x01;
    public final static int           API_UPDATE                                = 0xF5;

    public final static String        API_OK_BODY_MESSAGE                       = "";
    public final static String        API_FAIL_BODY_MESSAGE                     = "FAIL";

    public final static String        API_TRANSACTION_SUCCESS_MESSAGE           = "Configura\u00e7\u00f5es Realizadas com Sucesso !";
    public final static String        API_TRANSACTION_TCP_ERROR_MESSAGE         = "Houve um problema para enviar pacotes para seu Chipway IP\nConfira seu dispositivo e sua conex\u00e3o, depois tente novamente";
    public final static String        API_TRANSACTION_TIMEOUT_MESSAGE           = "N\u00e3o foi poss\u00edvel localizar seu Chipway IP\nConfira seu dispositivo e sua conex\u00e3o, depois tente novamente";
    public final static String        API_TRANSACTION_API_FAIL_MESSAGE          = "O Chipway IP est\u00e1 recusando novas configura\u00e7\u00f5es no momento\nConfira seu dispositivo e sua conex\u00e3o, depois tente novamente.";
    public final static String        API_SMS_FAIL_MESSAGE                      = "N\u00e3o foi poss\u00edvel enviar seu SMS\nEste servi\u00e7o pode n\u00e3o estar dispon\u00edvel em alguns SIM Cards";

    /**
     * Display labels for the configurable settings; most correspond by name to a SET_DB command
     * code below.
     */
    public final static String        PRESENTATION_WORK_MODE                     = "Modo de Opera\u00e7\u00e3o";
    public final static String        PRESENTATION_TIME_SYNC                     = "Sincroniza\u00e7\u00e3o de Tempo";
    public final static String        PRESENTATION_USER_LOGIN                    = "Usu\u00e1rio do Configurador";
    public final static String        PRESENTATION_PASS_LOGIN                    = "Senha do Configurador";
    public final static String        PRESENTATION_SITE_ID                       = "Identifica\u00e7\u00e3o";
    public final static String        PRESENTATION_IP_TYPE                       = "Tipo de IP";
    public final static String        PRESENTATION_IP_ADDRESS                    = "Endere\u00e7o IP";
    public final static String        PRESENTATION_SUBNET_ADDRESS                = "M\u00e1scara de Sub-rede";
    public final static String        PRESENTATION_DEFAULT_GATEWAY               = "Gateway Padr\u00e3o";
    public final static String        PRESENTATION_DNS1                          = "DNS 1";
    public final static String        PRESENTATION_DNS2                          = "DNS 2";
    public final static String        PRESENTATION_NTP_SERVER                    = "Servidor NTP";
    public final static String        PRESENTATION_SIP_USER                      = "Usu\u00e1rio SIP";
    public final static String        PRESENTATION_SIP_PASS                      = "Senha SIP";
    public final static String        PRESENTATION_SIP_HOST                      = "Host IP";
    public final static String        PRESENTATION_EXPIRES                       = "Tempo Expires";
    public final static String        PRESENTATION_T1                            = "Tempo T1";
    public final static String        PRESENTATION_T2                            = "Tempo T2";
    public final static String        PRESENTATION_T4                            = "Tempo T4";
    public final static String        PRESENTATION_TD                            = "Tempo TD";
    public final static String        PRESENTATION_SIP_PORT                      = "Porta SIP";
    public final static String        PRESENTATION_RTP_PORT_MIN                  = "Porta RTP M\u00ednima";
    public final static String        PRESENTATION_RTP_PORT_MAX                  = "Porta RTP M\u00e1xima";
    public final static String        PRESENTATION_MODEM_RADIO_ACCESS            = "Modo de Acesso do Modem";
    public final static String        PRESENTATION_MODEM_DTMF_DURATION           = "";
    public final static String        PRESENTATION_MODEM_ALLOW_ROAMING           = "Permiss\u00e3o de Roaming";
    public final static String        PRESENTATION_CALLBACK_NUMBER               = "N\u00famero de Callback";
    public final static String        PRESENTATION_CALLBACK_PREFIX               = "C\u00f3digo de Operadora";
    public final static String        PRESENTATION_GAIN_TX                       = "Ganho TX";
    public final static String        PRESENTATION_GAIN_RX                       = "Ganho RX";
    public final static String        PRESENTATION_MASSIVE_PROVIS                = "Provisionamento em Massa";
    public final static String        PRESENTATION_MASSIVE_PROVIS_SERVER         = "Servidor para Provisionamento";

    /**
     * Command codes by value range: 0x02 to 0x2a GET_DB, 0x40 to 0x60 SET_DB, 0x70 to 0x80
     * GET_SYS, 0x90 to 0x92 SMS and 0xA0 to 0xB0 MONITOR, plus the control codes near 0xF0 and at
     * 0xFD and 0xFE. No two codes share a value, which doEntireTransaction relies on when it
     * accepts a reply only if its command equals the request.
     */
    public final static int           API_GET_DB_CHIPWAY_VERSION                = 0x02;
    public final static int           API_GET_DB_VERSION                        = 0x03;
    public final static int           API_GET_DB_SERIAL_NUMBER                  = 0x04;
    public final static int           API_GET_DB_MAC_ADDR                       = 0x05;
    public final static int           API_GET_DB_WORK_MODE                      = 0x06;
    public final static int           API_GET_DB_TIME_SYNC                      = 0x07;
    public final static int           API_GET_DB_IP_TYPE                        = 0x08;
    public final static int           API_GET_DB_IP_ADDR                        = 0x09;
    public final static int           API_GET_DB_SUBNET_ADDR                    = 0x0a;
    public final static int           API_GET_DB_GW_DEFAULT                     = 0x0b;
    public final static int           API_GET_DB_DNS1                           = 0x0c;
    public final static int           API_GET_DB_DNS2                           = 0x0d;
    public final static int           API_GET_DB_NTP_SERVER                     = 0x0e;
    public final static int           API_GET_DB_CODECS                         = 0x0f;
    public final static int           API_GET_DB_USER_LOGIN                     = 0x10;
    public final static int           API_GET_DB_PASS_LOGIN                     = 0x11;
    public final static int           API_GET_DB_SIP_USER                       = 0x12;
    public final static int           API_GET_DB_SIP_PASS                       = 0x13;
    public final static int           API_GET_DB_USER_HOST                      = 0x14;
    public final static int           API_GET_DB_SERVER_PORT                    = 0x15;
    public final static int           API_GET_DB_EXPIRES                        = 0x16;
    public final static int           API_GET_DB_SIP_SESSION_T1                 = 0x17;
    public final static int           API_GET_DB_SIP_SESSION_T2                 = 0x18;
    public final static int           API_GET_DB_SIP_SESSION_T4                 = 0x19;
    public final static int           API_GET_DB_SIP_SESSION_TD                 = 0x1a;
    public final static int           API_GET_DB_RTP_PORT_MIN                   = 0x1b;
    public final static int           API_GET_DB_RTP_PORT_MAX                   = 0x1c;
    public final static int           API_GET_DB_VOICE_QOS                      = 0x1d;
    public final static int           API_GET_DB_SIP_QOS                        = 0x1e;
    public final static int           API_GET_DB_MODEM_RADIO_ACESS              = 0x1f;
    public final static int           API_GET_DB_MODEM_DTMF_DURATION            = 0x20;
    public final static int           API_GET_DB_MODEM_ALLOW_ROAMING            = 0x21;
    public final static int           API_GET_DB_SITE                           = 0x22;
    /**
     * A request body, such as a new value sent with one of these SET codes, must encode to at most
     * BODY_SIZE bytes, because getBytes copies it into the 255-byte body slot.
     */
    public final static int           API_SET_DB_WORK_MODE                      = 0x40;
    public final static int           API_SET_DB_TIME_SYNC                      = 0x41;
    public final static int           API_SET_DB_IP_TYPE                        = 0x42;
    public final static int           API_SET_DB_IP_ADDR                        = 0x43;
    public final static int           API_SET_DB_SUBNET_ADDR                    = 0x44;
    public final static int           API_SET_DB_GW_DEFAULT                     = 0x45;
    public final static int           API_SET_DB_DNS1                           = 0x46;
    public final static int           API_SET_DB_DNS2                           = 0x47;
    public final static int           API_SET_DB_NTP_SERVER                     = 0x48;
    public final static int           API_SET_DB_USER_LOGIN                     = 0x49;
    public final static int           API_SET_DB_PASS_LOGIN                     = 0x4a;
    public final static int           API_SET_DB_SIP_USER                       = 0x4b;
    public final static int           API_SET_DB_SIP_PASS                       = 0x4c;
    public final static int           API_SET_DB_USER_HOST                      = 0x4d;
    public final static int           API_SET_DB_SERVER_PORT                    = 0x4e;
    public final static int           API_SET_DB_EXPIRES                        = 0x4f;
    public final static int           API_SET_DB_SIP_SESSION_T1                 = 0x50;
    public final static int           API_SET_DB_SIP_SESSION_T2                 = 0x51;
    public final static int           API_SET_DB_SIP_SESSION_T4                 = 0x52;
    public final static int           API_SET_DB_SIP_SESSION_TD                 = 0x53;
    public final static int           API_SET_DB_RTP_PORT_MIN                   = 0x54;
    public final static int           API_SET_DB_RTP_PORT_MAX                   = 0x55;
    public final static int           API_SET_DB_MODEM_RADIO_ACESS              = 0x56;
    public final static int           API_SET_DB_MODEM_DTMF_DURATION            = 0x57;
    public final static int           API_SET_DB_MODEM_ALLOW_ROAMING            = 0x58;
    public final static int           API_SET_DB_SITE                           = 0x59;
    public final static int           API_SET_DB_CALLBACK_NUMBER                = 0x5a;
    public final static int           API_SET_DB_CONTACT                        = 0x5b;
    public final static int           API_SET_DB_CALLBACK_PREFIX                = 0x5c;
    public final static int           API_SET_DB_RX_GAIN                        = 0x5d;
    public final static int           API_SET_DB_TX_GAIN                        = 0x5e;
    public final static int           API_SET_DB_MASSIVE_PROVIS                 = 0x5f;
    public final static int           API_SET_DB_MASSIVE_PROVIS_SERVER          = 0x60;
    public final static int           API_GET_SYS_APP_VERSION                   = 0x70;
    public final static int           API_GET_SYS_NET                           = 0x71;
    public final static int           API_GET_SYS_DATE_TIME                     = 0x72;
    public final static int           API_GET_SYS_MEM_FREE                      = 0x73;
    public final static int           API_GET_SYS_GSM_SERVICE                   = 0x74;
    public final static int           API_GET_SYS_GSM_SIMCARD_STATUS            = 0x75;
    public final static int           API_GET_SYS_GSM_POWER                     = 0x76;
    public final static int           API_GET_SYS_GSM_QUALITY                   = 0x77;
    public final static int           API_GET_SYS_GSM_ROAMING                   = 0x78;
    public final static int           API_GET_SYS_GSM_NETWORK_BANSD             = 0x79;
    public final static int           API_GET_SYS_GSM_OPERATOR                  = 0x7a;
    public final static int           API_GET_SYS_GSM_SIM_NUMBER                = 0x7b;
    public final static int           API_GET_SYS_GSM_NETWORK_TYPE              = 0x7c;
    public final static int           API_GET_SYS_GSM_REGISTER_MODE             = 0x7d;
    public final static int           API_GET_SYS_GSM_TIME                      = 0x7e;
    public final static int           API_GET_SYS_GSM_DATE                      = 0x7f;
    public final static int           API_GET_SYS_MODEM_RESET_NUMBER            = 0x80;
    /**
     * Though declared here, the contact and callback reads fall inside the GET_DB range from 0x23
     * to 0x2a, while the remove and save contact codes sit at 0xfe and 0xfd beside the control
     * codes.
     */
    public final static int           API_GET_DB_NUM_OF_CONTACTS                = 0x24;
    public final static int           API_GET_DB_CONTACT                        = 0x25;
    public final static int           API_REMOVE_CONTACT                        = 0xfe;
    public final static int           API_SAVE_CONTACTS                         = 0xfd;
    public final static int           API_GET_DB_CALLBACK_NUMBER                = 0x23;
    public final static int           API_GET_DB_CALLBACK_PREFIX                = 0x26;
    public final static int           API_GET_DB_RX_GAIN                        = 0x27;
    public final static int           API_GET_DB_TX_GAIN                        = 0x28;
    public final static int           API_GET_DB_MASSIVE_PROVIS                 = 0x29;
    public final static int           API_GET_DB_MASSIVE_PROVIS_SERVER          = 0x2a;
    public final static int           API_SEND_SMS                              = 0x90;
    public final static int           API_READ_SMS                              = 0x91;
    public final static int           API_NUM_OF_SMS                            = 0x92;
    /**
     * receiveMonitorMessage returns any package with a valid checksum without checking its
     * command, so the caller tells these events apart by getCommand.
     */
    public final static int           API_MONITOR_ON                            = 0xA0;
    public final static int           API_MONITOR_SERVICO                       = 0xA1;
    public final static int           API_MONITOR_SIM_CARD                      = 0xA2;
    public final static int           API_MONITOR_POTENCIA                      = 0xA3;
    public final static int           API_MONITOR_ROAMING                       = 0xA4;
    public final static int           API_MONITOR_BANDA                         = 0xA5;
    public final static int           API_MONITOR_OPERADORA                     = 0xA6;
    public final static int           API_MONITOR_NUMERO                        = 0xA7;
    public final static int           API_MONITOR_TIPO_CONEXAO                  = 0xA8;
    public final static int           API_MONITOR_MODO_DE_REGISTRO              = 0xA9;
    public final static int           API_MONITOR_OFF                           = 0xAA;
    public final static int           API_MONITOR_SIP_DENY                      = 0xAB;
    public final static int           API_MONITOR_MODEM_DENY                    = 0xAC;
    public final static int           API_MONITOR_CONNECT                       = 0xAD;
    public final static int           API_MONITOR_SIP_RING                      = 0xAE;
    public final static int           API_MONITOR_MODEM_RING                    = 0xAF;
    public final static int           API_MONITOR_DISCONNECT                    = 0xB0;

    /**
     * XORs each char with the key char at index i modulo the key length, so the output has the
     * same length as the input. Chars are 16-bit, so results may hold unprintable chars, and a
     * null input throws on length().
     */
    public static String encryptation(String input) {
        char[] key = CRYPTOGRAPH_KEY.toCharArray();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            output.append((char) (input.charAt(i) ^ key[i % key.length]));
        }
        return output.toString();
    }

    /**
     * Same transform as encryptation: XOR with the same key twice cancels out, so
     * decryptation(encryptation(s)) returns s and the two are interchangeable.
     */
    public static String decryptation(String input) {
        char[] key = CRYPTOGRAPH_KEY.toCharArray();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            output.append((char) (input.charAt(i) ^ key[i % key.length]));
        }
        return output.toString();
    }

    // Cuts the string at the first NUL character (zero-padded package body).
    public static String formatApiString(String string) {

        // Each char is cast to byte, so only its low 8 bits are tested. For example "ab" followed
        // by zeros gives "ab", a string with no zero comes back unchanged, and a leading zero
        // gives an empty string.
        for (int i = 0; i < string.length(); i++) {
            if ((byte) string.charAt(i) == 0x00) {
                string = string.substring(0, i);
                break;
            }
        }

        return string;
    }
}
