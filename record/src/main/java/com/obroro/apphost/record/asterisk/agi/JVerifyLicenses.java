/*
 * Runs as a FastAGI script during call setup and decides whether and where a call is placed. It
 * resolves its services from the static context in JMain, then gates the call on two checks. The
 * first compares licenses against the channels in the Asterisk group "recording"; the second
 * compares disk usage against STORAGE_LIMIT. When both pass, an outbound or inbound context starts
 * a MixMonitor recording named after the linkedid. It also sets TYPE_CALL, DIAL and, for outbound
 * calls, PEER on the channel; JEndCall later reads TYPE_CALL and PEER. Any exception is written to
 * the Asterisk log through NoOp instead of being thrown.
 */
package com.obroro.apphost.record.asterisk.agi;

import com.obroro.apphost.record.JMain;
import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.entity.JGroup;
import com.obroro.apphost.record.services.IAsteriskRouteService;
import com.obroro.apphost.record.services.IFileService;
import com.obroro.apphost.record.services.IGroupService;
import com.obroro.apphost.record.services.JRecordingLicenseService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;

public class JVerifyLicenses extends BaseAgiScript {

    /**
     * The same directory JEndCall uses for the .json, .gsm and .mp3 files of a linkedid.
     */
    private static final Path RECORDING_PATH = Paths.get("/var/spool/asterisk/recording");
    /**
     * Percent of disk in use; verifyStorage lets the call through up to and including this value.
     */
    private static final Integer STORAGE_LIMIT = 90;

    private IAsteriskRouteService asteriskRouteService;
    private IGroupService groupService;
    private IFileService fileService;
    private JRecordingLicenseService recordingLicenseService;

    /**
     * Checks licenses and storage, starts the recording and sets the dial target of the call.
     */
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        try {
            exec("NoOp", new String[]{"Iniciada execução da AGI"});

            // Services are fetched from the application context on each request, and they must be
            // set before verifyLicenses and verifyStorage read them.
            asteriskRouteService = JMain.ctx.getBean(IAsteriskRouteService.class);
            groupService = JMain.ctx.getBean(IGroupService.class);
            fileService = JMain.ctx.getBean(IFileService.class);
            recordingLicenseService = JMain.ctx.getBean(JRecordingLicenseService.class);

            String context = request.getParameter("context");

            // If either check fails nothing below runs: no recording starts and DIAL stays unset.
            if (verifyLicenses(request.getParameter("context"))) {

                if (verifyStorage()) {
                    // Looked up once before the branch, so both outbound and inbound use the route
                    // registered for CDR(src).
                    Optional<JAsteriskRoute> peer = asteriskRouteService.findByUser(getVariable("CDR(src)"));
                    exec("NoOp", new String[]{"Contexto identificado: " + context});
                    if (context.equals("outbound")) {
                        // Recording starts before the route is resolved, for every outbound call
                        // that passed both checks.
                        createFileRecording();
                        setVariable("TYPE_CALL", "SAIDA");

                        exec("NoOp", new String[]{"Buscando pelo peer: " + getVariable("CDR(src)")});
                        exec("NoOp", new String[]{"Verificando se peer possui algum vínculo"});

                        if (peer.isPresent()) {
                            JAsteriskRoute route = peer.get();
                            if (route.getGroupParent() != null) {
                                exec("NoOp", new String[]{"Buscando rotas do grupo " + route.getGroupParent().getName()});
                                Optional<JGroup> optionalGroup = groupService.findById(route.getGroupParent().getId());

                                if (optionalGroup.isPresent()) {
                                    JGroup group = optionalGroup.get();

                                    // Only a CHIPWAY group with at least one route is dialed; the
                                    // emptiness check keeps RAND and the list index below in
                                    // range.
                                    if (group.getType().equals("CHIPWAY") && !group.getJAsteriskRouteList().isEmpty()) {
                                        exec("NoOp", new String[]{getVariable("CALLERID(all)") + " - Entrou no contexto outbound chipway. Via " + getVariable("CALLERID(num)") + ". Numero discado " + getVariable("EXTEN") + ".)"});

                                        // SIZE and N live as channel variables and are read back
                                        // as strings. RAND(min,max) is inclusive, so with 3 routes
                                        // N is 0, 1 or 2 and indexes the list directly here.
                                        setVariable("SIZE", String.valueOf(group.getJAsteriskRouteList().size()));
                                        setVariable("N", getVariable("RAND(0," + (Integer.valueOf(getVariable("SIZE")) - 1) + ")"));
                                        setVariable("TODIAL", group.getJAsteriskRouteList().get(Integer.valueOf(getVariable("N"))).getUser());
                                        setVariable("STATUS", getVariable("DEVICE_STATE(PJSIP/" + getVariable("TODIAL") + ")"));

                                        exec("NoOp", new String[]{"Verificando status dos Chipways"});
                                        // An idle pick is used at once; any other device state
                                        // falls back to the scan below.
                                        if (getVariable("STATUS").equals("NOT_INUSE")) {
                                            setVariable("PEER", group.getJAsteriskRouteList().get(Integer.valueOf(getVariable("N"))).getUser());
                                            setVariable("DIAL", "PJSIP/" + getVariable("EXTEN") + "@" + getVariable("PEER"));

                                            // EXISTS returns 0 for an empty value, so a DIALSTATUS
                                            // with no value yet is seeded as NOCHANAVAIL.
                                            if (getVariable("EXISTS(" + getVariable("DIALSTATUS") + ")").equals("0")) {
                                                setVariable("DIALSTATUS", "NOCHANAVAIL");
                                            }
                                        } else {
                                            setVariable("COUNT", "0");
                                            exec("NoOp", new String[]{"Procurando por Chipways disponíveis"});
                                            // Walk through the group's chipways until an idle one is found
                                            while (Integer.valueOf(getVariable("COUNT")) < Integer.valueOf(getVariable("SIZE"))) {
                                                // Inside the scan N counts from 1: it is
                                                // incremented, wrapped to 1 once it passes SIZE, and
                                                // the list is read at N - 1. With SIZE 3 and a
                                                // random N of 1, the probes use N 2, 3 and 1, that
                                                // is indexes 1, 2 and 0. COUNT caps the scan at SIZE
                                                // busy probes, after which PEER and DIAL stay unset.
                                                setVariable("N", String.valueOf(Integer.valueOf(getVariable("N")) + 1));

                                                if (Integer.valueOf(getVariable("N")) > Integer.valueOf(getVariable("SIZE"))) {
                                                    setVariable("N", "1");
                                                } else {
                                                    setVariable("N", getVariable("N"));
                                                }

                                                setVariable("TODIAL", group.getJAsteriskRouteList().get(Integer.valueOf(getVariable("N")) - 1).getUser());
                                                setVariable("STATUS", getVariable("DEVICE_STATE(PJSIP/" + getVariable("TODIAL") + ")"));
                                                if (getVariable("STATUS").equals("NOT_INUSE")) {
                                                    setVariable("PEER", getVariable("TODIAL"));
                                                    setVariable("DIAL", "PJSIP/" + getVariable("EXTEN") + "@" + getVariable("PEER"));
                                                    break;
                                                } else {
                                                    setVariable("COUNT", String.valueOf(Integer.valueOf(getVariable("COUNT")) + 1));
                                                }
                                            }
                                            // defaultString turns a missing DIALSTATUS into an
                                            // empty string, so the expression becomes EXISTS() and
                                            // the variable is seeded.
                                            if (getVariable("EXISTS(" + StringUtils.defaultString(getVariable("DIALSTATUS")) + ")").equals("0")) {
                                                setVariable("DIALSTATUS", "NOCHANAVAIL");
                                            }
                                        }
                                    } else {
                                        exec("NoOp", new String[]{"Não existem rotas para o grupo de " + group.getType() + ", a chamada não pode ser concluída"});
                                    }
                                } else exec("NoOp", new String[]{"Grupo não encontrado, a chamada não pode ser concluída"});
                            } else if (route.getAsteriskRouteParent() != null) {
                                // When the parent route has sendCidNum set, the caller name
                                // replaces the outgoing caller number.
                                if (route.getAsteriskRouteParent().getSendCidNum()) {
                                    exec("NoOp", new String[]{"Velho CALLERID(num): " + getVariable("CALLERID(num)")});
                                    setVariable("CALLERID(num)", getVariable("CALLERID(name)"));
                                    exec("NoOp", new String[]{"Novo CALLERID(num): " + getVariable("CALLERID(num)")});
                                }
                                exec("NoOp", new String[]{getVariable("CALLERID(all)") + " - Entrou no contexto outbound. Via " + getVariable("CALLERID(num)") + ". Numero discado " + getVariable("EXTEN") + ".)"});
                                // A route without a group dials through its parent route's user as
                                // the PJSIP endpoint.
                                setVariable("PEER", route.getAsteriskRouteParent().getUser());
                                setVariable("DIAL", "PJSIP/" + getVariable("EXTEN") + "@" + getVariable("PEER"));
                            } else {
                                exec("NoOp", new String[]{"Rota não possui vínculo cadastrado, a chamada não pode ser concluída"});
                            }
                        } else {
                            exec("NoOp", new String[]{"Rota não cadastrada no Gravador, a chamada não pode ser concluída"});
                        }

                    } else if (context.equals("inbound")) {

                        createFileRecording();

                        setVariable("TYPE_CALL", "ENTRADA");
                        // An empty caller name is filled from the number before the optional swap
                        // below, which copies the name into the number.
                        if (getVariable("EXISTS(" + getVariable("CALLERID(name)") + ")").equals("0"))
                            setVariable("CALLERID(name)", getVariable("CALLERID(num)"));

                        exec("NoOp", new String[]{"CDR(src) - " + getVariable("CDR(src)") + "."});
                        if (peer.isPresent()) {
                            boolean sendCidNumInbound = peer.get().getSendCidNumInbound();
                            if (sendCidNumInbound) {
                                setVariable("CALLERID(num)", getVariable("CALLERID(name)"));
                                exec("NoOp", new String[]{"CALLERID(num) CHANGED: " + getVariable("CALLERID(num)")});
                            } else {
                                exec("NoOp", new String[]{"CALLERID(num) NOT CHANGED: " + getVariable("CALLERID(num)")});
                            }
                        }

                        exec("NoOp", new String[]{"Channel - " + getVariable("CHANNEL(endpoint)") + "."});

                        // Inbound calls are sent to EXTEN on the pbx-in endpoint whether or not a
                        // route was found.
                        setVariable("DIAL", "PJSIP/" + getVariable("EXTEN") + "@pbx-in");
                    }
                }
            }

        } catch (Exception ex) {
            exec("NoOp", new String[]{"Ocorreu um erro inesperado na AGI: " + ExceptionUtils.getStackTrace(ex)});
        } finally {
            exec("NoOp", new String[]{"Execução da AGI finalizada"});
        }
    }

    public void createFileRecording() throws AgiException {
        exec("NoOp", new String[]{"Criando arquivo de gravação"});
        Path recordingFileGsm = RECORDING_PATH.resolve(getVariable("CHANNEL(linkedid)") + ".gsm");
        // MixMonitor records the call to <linkedid>.gsm under RECORDING_PATH, with the option text
        // passed after the comma; JEndCall deletes this file for unanswered calls.
        exec("MixMonitor", new String[]{recordingFileGsm + ",W(1)"});
    }

    public boolean verifyLicenses(String context) throws AgiException {
        exec("NoOp", new String[]{"Verificação de licença iniciada"});
        // A non-null error from the license service refuses the call after its description is
        // logged.
        if (recordingLicenseService.getError() == null) {

            // Joining the group first makes GROUP_COUNT include this channel. With 10 licenses and
            // 10 channels in the group, 10 - 10 = 0 is still allowed; the 11th channel gives -1
            // and is refused.
            setVariable("GROUP()", "recording");
            int total        = recordingLicenseService.getQuantity();
            String groupCount = getVariable("GROUP_COUNT(recording)");
            setVariable("SIMULTCALL", groupCount);

            int quantityLicenses = total - Integer.valueOf(groupCount);

            exec("NoOp", new String[]{"Total de licenças adquiridas: " + total});
            exec("NoOp", new String[]{"Total de licenças disponíveis para uso: " + quantityLicenses});

            if (quantityLicenses < 0) {
                if (context.equals("outbound")) {
                    // Outbound callers are answered so the licenses prompt can be played before
                    // congestion; inbound calls get congestion only.
                    answer();
                    exec("Playback", new String[]{"licenses"});
                    exec("Congestion", new String[]{"5"});
                    exec("NoOp", new String[]{"Sistema sem licença para realizar ligação para o numero " + getVariable("EXTEN")});
                } else {
                    exec("Congestion", new String[]{"5"});
                    exec("NoOp", new String[]{"Sistema sem licença para receber ligação do numero " + getVariable("CDR(src)")});
                }
                return false;
            } else {
                exec("NoOp", new String[]{"Licença autorizada"});
                return true;
            }
        } else {
            exec("NoOp", new String[]{recordingLicenseService.getError().getDescription()});
            return false;
        }
    }

    public boolean verifyStorage() throws AgiException {
        exec("NoOp", new String[]{"Verificação de armazenamento iniciada"});
        double used = fileService.getUsedStoragePercent();
        exec("NoOp", new String[]{"Uso do disco em: " + used + "%"});
        // For example, 90.0 passes and 90.1 does not; a failure leaves the call without a
        // recording or DIAL.
        return used <= STORAGE_LIMIT;
    }
}
