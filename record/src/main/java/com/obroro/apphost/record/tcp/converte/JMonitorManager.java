/*
 * Switches the device into monitor mode over one TCP client and relays what it reports to clients
 * as server-sent events. start sends the monitor-on request, and only an "OK" reply starts a
 * background thread. That thread reads monitor packages, updates one JMonitor per message and
 * pushes the whole snapshot to every registered SseEmitter after each read. The volatile monitorOn
 * flag is the only link between the caller's thread and the listener. stop, an off message from
 * the device, or five failed reads in a row clear it, and the loop then drains the socket and
 * restores the general read timeout.
 */
package com.obroro.apphost.record.tcp.converte;

import com.obroro.apphost.record.services.IConverteService;
import com.obroro.apphost.record.tcp.JCommomAPI;
import com.obroro.apphost.record.tcp.JPackageAPI;
import com.obroro.apphost.record.tcp.JTcpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public class JMonitorManager {

    private final Logger LOGGER = Logger.getLogger(JMonitorManager.class);

    /**
     * Package-visible, and within this class used only by the constructor, which takes the TCP
     * client from it.
     */
    IConverteService converteService;
    /**
     * Every read, write and timeout change in this class goes through this one client, on both the
     * caller's thread and the listener thread.
     */
    private final JTcpClient tcpClient;

    /**
     * CopyOnWriteArrayList lets forEach walk a snapshot, so an add or remove during a send does
     * not throw ConcurrentModificationException. Nothing in this class adds to it.
     */
    final List<SseEmitter> emitters = new CopyOnWriteArrayList<>();
    /**
     * Written by start and stop on the caller's thread and by the listener thread, and read by the
     * loop; volatile makes each write visible to the other thread's next check.
     */
    private volatile boolean monitorOn = false;

    /**
     * Spring can inject through a private constructor by reflection. The TCP client reference is
     * taken once here and kept for the object's lifetime.
     */
    @Autowired
    private JMonitorManager(IConverteService converteService) {
        this.converteService = converteService;
        tcpClient = converteService.getTcpClient();
    }

    public boolean isMonitorOn() {
        return monitorOn;
    }

    /**
     * Blocks on one request/response exchange for API_MONITOR_ON, then maps the reply. "OK" sets
     * the flag and starts the listener, while "tcp_error", "tcp_timeout" and "FAIL" each clear it
     * and throw with their own user message. Any other reply matches no case, so start returns
     * normally with no listener and the flag unchanged; a null reply makes the String switch throw
     * NullPointerException.
     */
    public void start() throws Exception {
        LOGGER.info("Starting Converte Monitor");
        String response = tcpClient.doEntireTransaction(JCommomAPI.API_MONITOR_ON, "");

        switch (response) {
            case "OK":
                monitorOn = true;
                // The flag must be true before the thread starts, or the loop's first check would
                // see false and exit at once.
                startListenMonitorMessages();
                break;
            case "tcp_error":
                monitorOn = false;
                throw new Exception("Houve um problema para enviar pacotes para seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
            case "tcp_timeout":
                monitorOn = false;
                throw new Exception("Não foi possível localizar seu Chipway IP\nConfira seu dispositivo e sua conexão, depois tente novamente");
            case "FAIL":
                monitorOn = false;
                throw new Exception("O Chipway IP está recusando novas configurações no momento\nConfira seu dispositivo e sua conexão, depois tente novamente.");
        }
    }

    private void startListenMonitorMessages() {
        LOGGER.info("Starting Converte Monitor Listener");

        // Longer read timeout while monitoring. stop() and the end of the listener thread both set
        // it back to SOCKET_GENERAL_TIMEOUT.
        tcpClient.setSocketTimeout(JCommomAPI.SOCKET_MONITOR_TIMEOUT);

        // No handle to the thread is kept. It ends when monitorOn turns false or when an exception
        // escapes the loop.
        Thread thr = new Thread(() -> {

            // Counts consecutive null reads. Only a package with a non-empty body resets it, and a
            // package with an empty or null body leaves it alone. Example: null, null, empty body,
            // null, null, null gives 1, 2, 2, 3, 4, 5, and the fifth null ends the loop.
            int errorCount = 0;
            // One instance is reused for the whole session and sent after every iteration, so each
            // event carries every field reported so far, not only the latest change.
            JMonitor monitor = new JMonitor();
            
            while (monitorOn) {
                JPackageAPI receivedPackage = tcpClient.receiveMonitorMessage();

                // A null package counts as a failed read. Five in a row turn the monitor off and
                // end the loop, through the drain and timeout reset after it.
                if (receivedPackage == null) {
                    errorCount++;
                    if (errorCount >= 5) {
                        monitorOn = false;
                        break;
                    }
                } else {
                    if (receivedPackage.getBody() != null && !receivedPackage.getBody().isEmpty()) {
                        
                        // The body is formatted once here and shared by all cases; the default
                        // branch formats the raw body again for its log line.
                        String body = JCommomAPI.formatApiString(receivedPackage.getBody());
                        errorCount = 0;
                        
                        switch (receivedPackage.getCommand()) {
                            case JCommomAPI.API_MONITOR_SERVICO: // informa status do serviço
                                // Matching is exact and case-sensitive: "Disponivel" sets true,
                                // "indisponivel" sets false, and any other text leaves the flag
                                // unchanged.
                                if (body.equals("Disponivel")) {
                                    monitor.setServiceAvailable(true);
                                } else if (body.equals("indisponivel")) {
                                    monitor.setServiceAvailable(false);
                                }
                                break;
                            case JCommomAPI.API_MONITOR_SIM_CARD: // informa status do cartão SIM
                                // Likewise, only "Presente" or "Ausente" change the flag.
                                if (body.equals("Presente")) {
                                    monitor.setSimCardPresent(true);
                                } else if (body.equals("Ausente")) {
                                    monitor.setSimCardPresent(false);
                                }
                                break;
                            case JCommomAPI.API_MONITOR_POTENCIA: // força do sinal
                                // A body that is not a plain integer, such as "-75 dBm", makes
                                // parseInt throw NumberFormatException. Nothing in the thread
                                // catches it, so the thread ends there without the drain or the
                                // timeout reset, and monitorOn stays true.
                                int sigPwr = Integer.parseInt(body);
                                monitor.setSignalPower(sigPwr);
                                break;
                            case JCommomAPI.API_MONITOR_ROAMING: // indica se está em Roaming
                                // Unlike the service and SIM cases, any text other than exact
                                // "Sim" sets roaming to false.
                                if (body.equals("Sim")) {
                                    monitor.setRoaming(true);
                                } else {
                                    monitor.setRoaming(false);
                                }
                                break;
                            case JCommomAPI.API_MONITOR_BANDA: // Band Indication
                                // Exact band text selects the number, e.g. "DCS 1800 MHz" gives 3;
                                // any text not listed leaves the previous value.
                                switch (body) {
                                    case "GSM 850 MHz":
                                        monitor.setBandIndication(1);
                                        break;
                                    case "GSM 900 MHz and E-GSM":
                                        monitor.setBandIndication(2);
                                        break;
                                    case "DCS 1800 MHz":
                                        monitor.setBandIndication(3);
                                        break;
                                    case "PCS 1900 MHz":
                                        monitor.setBandIndication(4);
                                        break;
                                    case "UMTS Band I (2100 MHz)":
                                        monitor.setBandIndication(5);
                                        break;
                                    case "UMTS Band II (1900 MHz)":
                                        monitor.setBandIndication(6);
                                        break;
                                    case "UMTS Band V (850 MHz)":
                                        monitor.setBandIndication(7);
                                        break;
                                    case "UMTS Band VI (800 MHz)":
                                        monitor.setBandIndication(8);
                                        break;
                                    case "UMTS Band VIII (900 MHz)":
                                        monitor.setBandIndication(9);
                                        break;
                                    case "UMTS Band XIX (800 MHz)":
                                        monitor.setBandIndication(10);
                                        break;
                                }
                                break;
                            case JCommomAPI.API_MONITOR_OPERADORA: // Operadora
                                monitor.setOperator(body);
                                break;
                            case JCommomAPI.API_MONITOR_NUMERO: // Número do chip
                                monitor.setNumber(body);
                                break;
                            case JCommomAPI.API_MONITOR_TIPO_CONEXAO: // Connection type
                                // Only these two texts are shortened to "3G" or "2G"; any other
                                // text leaves the previous value.
                                switch (body) {
                                    case "UMTS (3G)":
                                        monitor.setConnectionType("3G");
                                        break;
                                    case "GSM (2G)":
                                        monitor.setConnectionType("2G");
                                        break;
                                }
                                break;
                            case JCommomAPI.API_MONITOR_MODO_DE_REGISTRO: // Register status
                                monitor.setRegisterMode(body);
                                break;
                            case JCommomAPI.API_MONITOR_OFF: // Stop Monitor
                                // This ends the session from the device side: this iteration still
                                // sends the snapshot, then the loop exits into the drain and
                                // timeout reset.
                                monitorOn = false;
                                break;
                            // Here the denied number goes to the SIP field, and for a modem deny
                            // it goes to the GSM field; both cases set the same status text.
                            case JCommomAPI.API_MONITOR_SIP_DENY: // Chamada Negada
                                // Fluxo negado, mostrar o número
                                monitor.setSipCallFlowNumber(body);
                                monitor.setCallFlowStatus("Ligação Negada");                                
                                break;
                            case JCommomAPI.API_MONITOR_MODEM_DENY: // Chamada Negada
                                // Fluxo negado, mostrar o número
                                monitor.setGsmCallFlowNumber(body);
                                monitor.setCallFlowStatus("Ligação Negada");                                
                                break;                              
                            // Connect and disconnect change only the status, so numbers from
                            // earlier ring or deny messages stay in the snapshot.
                            case JCommomAPI.API_MONITOR_CONNECT: // Chamada Conectada
                                monitor.setCallFlowStatus("Conectado");                                
                                break;
                            // A SIP ring stores its number in the GSM field and a modem ring
                            // stores it in the SIP field, the reverse of the deny cases.
                            case JCommomAPI.API_MONITOR_SIP_RING: // Chamando GSM numero 
                                monitor.setGsmCallFlowNumber(body);
                                monitor.setCallFlowStatus("Chamando");                                
                                break;
                            case JCommomAPI.API_MONITOR_MODEM_RING: // Chamando SIP numero                                 
                                monitor.setSipCallFlowNumber(body);
                                monitor.setCallFlowStatus("Chamando");
                                break;
                            case JCommomAPI.API_MONITOR_DISCONNECT: // Chamada Desconectada
                                monitor.setCallFlowStatus("Desconectado");                                
                                break;
                            default:
                                // Unknown commands change no state, but errorCount was already
                                // reset above, so they still count as successful reads. The
                                // message is logged both through log4j and to standard output.
                                LOGGER.error("Monitor Unexpected Message ["
                                        + receivedPackage.getCommand() + ", "
                                        + JCommomAPI.formatApiString(receivedPackage.getBody())
                                        + "]");
                                System.out.println("Monitor Unexpected Message ["
                                        + receivedPackage.getCommand() + ", "
                                        + JCommomAPI.formatApiString(receivedPackage.getBody())
                                        + "]");
                        }
                    }
                }

                // Runs after every iteration, including null reads and unknown commands, so
                // clients get an event each time a read returns, even when nothing changed; the
                // break on the fifth failure skips it.
                addMonitorToSend(monitor);
            }

            // Drain a possibly pending incoming message with a short timeout
            tcpClient.setSocketTimeout(500);
            // Whatever this read returns is discarded.
            tcpClient.receiveMonitorMessage();
            tcpClient.setSocketTimeout(JCommomAPI.SOCKET_GENERAL_TIMEOUT);
        });

        thr.start();
    }

    private void addMonitorToSend(JMonitor monitor) {

        // Failed emitters are collected and removed in one removeAll after the loop, so the
        // copy-on-write list is copied once rather than once per failure.
        List<SseEmitter> deadEmitters = new ArrayList<>();

        // Every emitter receives the same JMonitor instance. Only an IOException marks an emitter
        // dead; any other exception from send propagates into the listener loop.
        emitters.forEach((emitter) -> {
            try {
                // send new msg to client 
                emitter.send(SseEmitter.event().data(monitor));

            } catch (IOException ex) {
                deadEmitters.add(emitter);
            }
        });

        emitters.removeAll(deadEmitters);
    }

    /**
     * Clears the flag before sending API_MONITOR_OFF. The listener loop exits at its next check, which may
     * come only after a read in progress finishes or times out.
     */
    public void stop() {
        LOGGER.info("Stopping Converte Monitor");
        monitorOn = false;
        // No reply is read on this thread, so the device's answer, if any, is left for the
        // listener's remaining read or its drain.
        tcpClient.sendRequest(new JPackageAPI(JCommomAPI.API_MONITOR_OFF, ""));
        // The listener thread also sets SOCKET_GENERAL_TIMEOUT after its drain, so both paths end on the same
        // timeout.
        tcpClient.setSocketTimeout(JCommomAPI.SOCKET_GENERAL_TIMEOUT);
    }
}
