package com.obroro.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CDR server on 127.0.0.1:8082. It holds the Asterisk CDRs posted to it (one per
 * linkedId: a new post replaces the old one, so the sync flag is the last one posted) and the PBX
 * CDRs given to it through its own call, and answers from what it holds (dates as
 * yyyy-MM-dd HH:mm:ss, this machine's time zone):
 * POST /api/v1/cdr/asterisk (a CDR) answers true;
 * GET /api/v1/cdr/asterisk?since=&sync= : the Asterisk CDRs started (dateStart, else dateTime, else
 * when posted) at or after since (epoch ms) whose sync flag equals sync;
 * POST /api/v1/cdr/pbx (a CDR or an array of CDRs) adds PBX CDRs and answers how many;
 * GET /api/v1/cdr/pbx?number=&answerMillis=&ticketType= : the PBX CDRs of that ticket type whose
 * number (source for RECEIVED, else destination) equals number and whose answer time (dateAnswer,
 * else dateTime) is within 5 s of answerMillis.
 */
public class JCdrStandIn {

    private static final long ANSWER_TOLERANCE_MS = 5000;

    private static HttpServer server;
    private static final Map<String, JsonObject> ASTERISK = new LinkedHashMap<>();
    private static final Map<String, Long> ASTERISK_START = new LinkedHashMap<>();
    private static final List<JsonObject> PBX = new ArrayList<>();

    /** Starts the server once per JVM; a second call does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        server = JHttp.server(8082);
        JHttp.route(server, "POST", "/api/v1/cdr/asterisk", exchange -> {
            JsonObject cdr = JHttp.GSON.fromJson(JHttp.body(exchange), JsonObject.class);
            String linkedId = text(cdr, "linkedId");
            Long start = millis(cdr, "dateStart");
            synchronized (ASTERISK) {
                ASTERISK.put(linkedId, cdr);
                ASTERISK_START.putIfAbsent(linkedId, start != null ? start : System.currentTimeMillis());
            }
            return new JHttp.Reply(200, true);
        });
        JHttp.route(server, "GET", "/api/v1/cdr/asterisk", exchange -> {
            Map<String, String> q = JHttp.query(exchange);
            long since = Long.parseLong(q.get("since"));
            boolean sync = Boolean.parseBoolean(q.get("sync"));
            JsonArray answer = new JsonArray();
            synchronized (ASTERISK) {
                ASTERISK.forEach((linkedId, cdr) -> {
                    boolean cdrSync = cdr.has("sync") && cdr.get("sync").getAsBoolean();
                    if (ASTERISK_START.get(linkedId) >= since && cdrSync == sync) {
                        answer.add(cdr);
                    }
                });
            }
            return new JHttp.Reply(200, answer);
        });
        JHttp.route(server, "POST", "/api/v1/cdr/pbx", exchange -> {
            JsonElement body = JHttp.GSON.fromJson(JHttp.body(exchange), JsonElement.class);
            JsonArray cdrs = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (body.isJsonObject()) {
                cdrs.add(body);
            }
            synchronized (PBX) {
                cdrs.forEach(cdr -> PBX.add(cdr.getAsJsonObject()));
            }
            return new JHttp.Reply(200, cdrs.size());
        });
        JHttp.route(server, "GET", "/api/v1/cdr/pbx", exchange -> {
            Map<String, String> q = JHttp.query(exchange);
            String ticketType = q.get("ticketType");
            String answerMillis = q.get("answerMillis");
            JsonArray answer = new JsonArray();
            synchronized (PBX) {
                for (JsonObject cdr : PBX) {
                    String number = text(cdr, "RECEIVED".equals(text(cdr, "ticketType")) ? "source" : "destination");
                    Long answered = millis(cdr, "dateAnswer");
                    if (answered == null && cdr.has("dateTime") && !cdr.get("dateTime").isJsonNull()) {
                        answered = cdr.get("dateTime").getAsLong();
                    }
                    if ((ticketType == null || ticketType.equals(text(cdr, "ticketType")))
                            && q.get("number") != null && q.get("number").equals(number)
                            && (answerMillis == null
                                || answered != null && Math.abs(answered - Long.parseLong(answerMillis)) <= ANSWER_TOLERANCE_MS)) {
                        answer.add(cdr);
                    }
                }
            }
            return new JHttp.Reply(200, answer);
        });
        server.start();
    }

    private static String text(JsonObject cdr, String field) {
        return cdr.has(field) && !cdr.get(field).isJsonNull() ? cdr.get(field).getAsString() : null;
    }

    private static Long millis(JsonObject cdr, String field) {
        String date = text(cdr, field);
        try {
            return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException ex) {
            return null;
        }
    }
}
