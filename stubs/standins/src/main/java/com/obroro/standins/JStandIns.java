package com.obroro.standins;

/**
 * Starts every stand-in server on 127.0.0.1 (see README): the programs' outside servers that can't
 * be had here. Each stand-in has its own class and a static start method.
 */
public class JStandIns {

    public static void main(String[] args) throws Exception {
        JMongoStandIn.start();
        JDeviceStandIn.start(JDeviceStandIn.CONVERTE, "127.0.0.2");
        JDeviceStandIn.start(JDeviceStandIn.CHIPWAY, "127.0.0.3");
        JAuthStandIn.start();
        JCdrStandIn.start();
        JDiskInfoStandIn.start();
        JSmtpStandIn.start();
        JAmiStandIn.start();
    }
}
