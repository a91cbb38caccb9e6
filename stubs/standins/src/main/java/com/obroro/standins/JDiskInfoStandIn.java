package com.obroro.standins;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

/**
 * Stand-in for the disk-info (redirect) server on 127.0.0.1:8083: GET /api/v1/disk-info answers
 * this machine's free, used and total space of the root file system, in bytes.
 */
public class JDiskInfoStandIn {

    private static HttpServer server;

    /** Starts the server once per JVM; a second call does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        server = JHttp.server(8083);
        JHttp.route(server, "GET", "/api/v1/disk-info", exchange -> {
            File root = new File("/");
            JsonObject info = new JsonObject();
            info.addProperty("freeSpace", root.getUsableSpace());
            info.addProperty("usedSpace", root.getTotalSpace() - root.getFreeSpace());
            info.addProperty("totalSpace", root.getTotalSpace());
            return new JHttp.Reply(200, info);
        });
        server.start();
    }
}
