package com.obroro.standins;

import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for MongoDB: mongo-java-server with its in-memory backend on 127.0.0.1:27017.
 */
public class JMongoStandIn {

    private static MongoServer server;

    /**
     * Starts the server once per JVM; a second call does nothing. When 127.0.0.1:27017 is already
     * held (e.g. by the stand-ins' own process), the server there is used instead.
     */
    public static synchronized void start() {
        if (server == null) {
            server = new MongoServer(new MemoryBackend());
            try {
                server.bind(new InetSocketAddress("127.0.0.1", 27017));
            } catch (Exception ex) {
                // Netty throws its BindException without declaring it.
                server.shutdownNow();
                System.out.println("Mongo stand-in: 127.0.0.1:27017 is taken, using the server there: " + ex);
            }
        }
    }
}
