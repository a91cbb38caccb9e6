/*
 * Imitates Asterisk's manager interface for the actions the record program sends. Each accepted
 * connection is served on its own thread, which collects header lines into a packet until a blank
 * line and answers from static sets of registrations, registered names and channels that all
 * sessions share. Unlike Asterisk, nothing reaches a SIP server or a real channel, and that state
 * exists only inside this process.
 */
package com.obroro.standins;

import com.obroro.stubsettings.JStubSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for Asterisk's manager interface (AMI, the host program) on 127.0.0.1:5038, answering
 * as asterisk-java's ManagerConnection expects: greeting, Challenge and Login (MD5 or plain) with
 * the user/secret of the AMI client stub's settings obroro.ami.user / obroro.ami.secret,
 * CoreSettings, Ping, Reload / ModuleLoad, PJSIPRegister, PJSIPUnregister, PJSIPShowRegistrationsOutbound, CoreShowChannels and Logoff. The outbound
 * registrations are those of the PJSIP file the record program writes (System property
 * standins.ami.pjsip.conf, default /etc/asterisk/obroro/endpoints/pjsip-recording.conf), read at start and on
 * each reload; a registration is Registered once PJSIPRegister was sent for it. Active channels
 * are those added with addChannel (tests).
 */
public class JAmiStandIn {

    private static ServerSocket server;
    /** Registration name → {server URI, client URI}, as last read from the PJSIP file. */
    private static final Map<String, String[]> REGISTRATIONS = new LinkedHashMap<>();
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
    private static final Set<String> CHANNELS = ConcurrentHashMap.newKeySet();

    /** Starts the server once per JVM; a second call does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(5038, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        readPjsipFile();
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "ami-standin-session").start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, "ami-standin");
        acceptor.start();
    }

    public static void addChannel(String channel) {
        CHANNELS.add(channel);
    }

    public static void removeChannel(String channel) {
        CHANNELS.remove(channel);
    }

    private static void serve(Socket socket) {
        try (socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            out.write("Asterisk Call Manager/5.0.1\r\n");
            out.flush();
            String challenge = null;
            boolean loggedIn = false;
            Map<String, String> packet = new HashMap<>();
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (!line.isEmpty()) {
                    if (colon > 0) {
                        packet.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                    }
                    continue;
                }
                if (packet.isEmpty()) {
                    continue;
                }
                String action = packet.getOrDefault("action", "").toLowerCase();
                String id = packet.containsKey("actionid") ? "ActionID: " + packet.get("actionid") + "\r\n" : "";
                StringBuilder reply = new StringBuilder();
                if (action.equals("challenge")) {
                    challenge = String.valueOf(ThreadLocalRandom.current().nextInt(100000000, 999999999));
                    reply.append(success(id, null)).append("Challenge: ").append(challenge).append("\r\n\r\n");
                } else if (action.equals("login")) {
                    String secret = JStubSettings.get("obroro.ami.secret");
                    boolean secretOk = "md5".equalsIgnoreCase(packet.get("authtype"))
                            ? challenge != null && md5(challenge + secret).equals(packet.get("key"))
                            : secret.equals(packet.get("secret"));
                    loggedIn = secretOk && JStubSettings.get("obroro.ami.user").equals(packet.get("username"));
                    reply.append(loggedIn ? success(id, "Authentication accepted") : error(id, "Authentication failed"));
                } else if (action.equals("logoff")) {
                    out.write("Response: Goodbye\r\n" + id + "Message: Thanks for all the fish.\r\n\r\n");
                    out.flush();
                    return;
                } else if (!loggedIn) {
                    reply.append(error(id, "Permission denied"));
                } else {
                    answer(action, packet, id, reply);
                }
                out.write(reply.toString());
                out.flush();
                packet.clear();
            }
        } catch (IOException ex) {
            // the client went away
        }
    }

    /** Answers the actions of a logged-in client. */
    private static void answer(String action, Map<String, String> packet, String id, StringBuilder reply) {
        String registration = packet.get("registration");
        switch (action) {
            case "ping":
                reply.append(success(id, null)).append("Ping: Pong\r\nTimestamp: ")
                        .append(System.currentTimeMillis() / 1000).append(".000000\r\n\r\n");
                break;
            case "coresettings":
                // CoreSettings answers fixed values here, whereas Asterisk reports its own
                // version, system name and limits.
                reply.append(success(id, null)).append("AMIversion: 5.0.1\r\nAsteriskVersion: 18.0.0\r\n"
                        + "SystemName: standin\r\nCoreMaxCalls: 0\r\nCoreCDRenabled: Yes\r\n\r\n");
                break;
            // Reload and ModuleLoad only reread the registrations of one PJSIP file and ignore
            // which module is named, whereas Asterisk reloads the modules themselves.
            case "reload":
            case "moduleload":
                readPjsipFile();
                reply.append(success(id, "Module Reloaded"));
                break;
            case "pjsipregister":
            case "pjsipunregister":
                synchronized (REGISTRATIONS) {
                    if (registration == null || !REGISTRATIONS.containsKey(registration) && !registration.equals("*all")) {
                        reply.append(error(id, "Unable to retrieve registration entry " + registration));
                        break;
                    }
                    Set<String> names = registration.equals("*all") ? REGISTRATIONS.keySet() : Set.of(registration);
                    // A registration counts as Registered as soon as this action arrives, and no
                    // REGISTER is sent to any server; in Asterisk the status follows the server's
                    // answer.
                    if (action.equals("pjsipregister")) {
                        REGISTERED.addAll(names);
                    } else {
                        REGISTERED.removeAll(names);
                    }
                }
                reply.append(success(id, action.equals("pjsipregister") ? "Register sent" : "Unregister sent"));
                break;
            case "pjsipshowregistrationsoutbound":
                reply.append(listStart(id, "Following are Events for each Outbound registration"));
                int registered = 0;
                synchronized (REGISTRATIONS) {
                    for (Map.Entry<String, String[]> entry : REGISTRATIONS.entrySet()) {
                        boolean isRegistered = REGISTERED.contains(entry.getKey());
                        registered += isRegistered ? 1 : 0;
                        reply.append("Event: OutboundRegistrationDetail\r\n").append(id)
                                .append("ObjectType: registration\r\nObjectName: ").append(entry.getKey())
                                .append("\r\nServerUri: ").append(entry.getValue()[0])
                                .append("\r\nClientUri: ").append(entry.getValue()[1])
                                .append("\r\nStatus: ").append(isRegistered ? "Registered" : "Unregistered").append("\r\n\r\n");
                    }
                    reply.append("Event: OutboundRegistrationDetailComplete\r\n").append(id)
                            .append("EventList: Complete\r\nListItems: ").append(REGISTRATIONS.size())
                            .append("\r\nRegistered: ").append(registered)
                            .append("\r\nNotRegistered: ").append(REGISTRATIONS.size() - registered).append("\r\n\r\n");
                }
                break;
            // Only channels given through addChannel are listed, each with just its name, whereas
            // Asterisk lists its live channels with their state and other fields.
            case "coreshowchannels":
                reply.append(listStart(id, "Channels will follow"));
                int count = 0;
                for (String channel : CHANNELS) {
                    count++;
                    reply.append("Event: CoreShowChannel\r\n").append(id).append("Channel: ").append(channel).append("\r\n\r\n");
                }
                reply.append("Event: CoreShowChannelsComplete\r\n").append(id)
                        .append("EventList: Complete\r\nListItems: ").append(count).append("\r\n\r\n");
                break;
            default:
                reply.append(error(id, "Invalid/unknown command: " + packet.get("action")));
        }
    }

    /** Reads the outbound registrations (sections of type registration) of the PJSIP file, if any. */
    private static void readPjsipFile() {
        Path file = Paths.get(System.getProperty("standins.ami.pjsip.conf", "/etc/asterisk/obroro/endpoints/pjsip-recording.conf"));
        Map<String, String[]> found = new LinkedHashMap<>();
        try {
            String section = null;
            boolean isRegistration = false;
            String[] uris = null;
            // A section counts as a registration when its header names basic-reg or it has a
            // type=registration line, and only this one file is read; Asterisk builds its
            // registrations from its whole PJSIP configuration, templates included.
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                line = line.trim();
                if (line.startsWith("[")) {
                    if (isRegistration) {
                        found.put(section, uris);
                    }
                    section = line.substring(1, line.indexOf(']'));
                    isRegistration = line.contains("(basic-reg)");
                    uris = new String[] {"", ""};
                } else if (line.equals("type=registration") && section != null) {
                    isRegistration = true;
                } else if (line.startsWith("server_uri=") && uris != null) {
                    uris[0] = line.substring("server_uri=".length());
                } else if (line.startsWith("client_uri=") && uris != null) {
                    uris[1] = line.substring("client_uri=".length());
                }
            }
            if (isRegistration) {
                found.put(section, uris);
            }
        } catch (IOException ex) {
            // no readable file: no registrations
        }
        found.keySet().removeIf(name -> found.get(name)[0].isEmpty());
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.clear();
            REGISTRATIONS.putAll(found);
            REGISTERED.retainAll(found.keySet());
        }
    }

    private static String success(String id, String message) {
        return "Response: Success\r\n" + id + (message != null ? "Message: " + message + "\r\n\r\n" : "");
    }

    private static String listStart(String id, String message) {
        return "Response: Success\r\n" + id + "EventList: start\r\nMessage: " + message + "\r\n\r\n";
    }

    private static String error(String id, String message) {
        return "Response: Error\r\n" + id + "Message: " + message + "\r\n\r\n";
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
