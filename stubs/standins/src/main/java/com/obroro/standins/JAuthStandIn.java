package com.obroro.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in (auth) server on 127.0.0.1:8081. It logs in the users of a small users
 * file and issues tokens, validates tokens back to their user and lists the tags with their users;
 * bad credentials and unknown tokens are answered 401. The users file is the file named by the
 * System property standins.auth.users, else the auth-users.txt resource: one user a line,
 * username;password;roles;tags;extension (roles and tags comma-separated, # starts a comment).
 * POST /api/v1/auth/login {username,password}, GET /api/v1/auth/validate (Authorization: Bearer
 * token), GET /api/v1/auth/tags.
 */
public class JAuthStandIn {

    private static HttpServer server;
    private static final Map<String, String> PASSWORDS = new LinkedHashMap<>();
    private static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    private static final Map<String, JsonObject> TOKENS = new ConcurrentHashMap<>();

    /** Starts the server once per JVM; a second call does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        loadUsers();
        server = JHttp.server(8081);
        JHttp.route(server, "POST", "/api/v1/auth/login", exchange -> {
            JsonObject login = JHttp.GSON.fromJson(JHttp.body(exchange), JsonObject.class);
            String username = login.get("username").getAsString();
            if (!login.get("password").getAsString().equals(PASSWORDS.get(username))) {
                return new JHttp.Reply(401, null);
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, USERS.get(username));
            JsonObject answer = new JsonObject();
            answer.add("user", USERS.get(username));
            JsonObject tokenObject = new JsonObject();
            tokenObject.addProperty("token", token);
            answer.add("token", tokenObject);
            return new JHttp.Reply(200, answer);
        });
        JHttp.route(server, "GET", "/api/v1/auth/validate", exchange -> {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject user = header == null ? null : TOKENS.get(header.replaceFirst("^Bearer ", ""));
            return user == null ? new JHttp.Reply(401, null) : new JHttp.Reply(200, user);
        });
        JHttp.route(server, "GET", "/api/v1/auth/tags", exchange -> {
            Map<String, JsonArray> tags = new LinkedHashMap<>();
            for (JsonObject user : USERS.values()) {
                user.getAsJsonArray("tags").forEach(tag -> tags.computeIfAbsent(tag.getAsString(), t -> new JsonArray()).add(user));
            }
            JsonArray answer = new JsonArray();
            tags.forEach((name, users) -> {
                JsonObject tag = new JsonObject();
                tag.addProperty("name", name);
                tag.add("userList", users);
                answer.add(tag);
            });
            return new JHttp.Reply(200, answer);
        });
        server.start();
    }

    private static void loadUsers() {
        String path = System.getProperty("standins.auth.users");
        try (InputStream in = path != null ? Files.newInputStream(Paths.get(path))
                : JAuthStandIn.class.getResourceAsStream("/auth-users.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(";", -1);
                JsonObject user = new JsonObject();
                user.addProperty("username", f[0]);
                user.addProperty("extension", f[4]);
                user.add("userRole", list(f[2]));
                user.add("tags", list(f[3]));
                PASSWORDS.put(f[0], f[1]);
                USERS.put(f[0], user);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static JsonArray list(String commaSeparated) {
        JsonArray array = new JsonArray();
        for (String item : commaSeparated.split(",")) {
            if (!item.isBlank()) {
                array.add(new JsonPrimitive(item.trim()));
            }
        }
        return array;
    }
}
