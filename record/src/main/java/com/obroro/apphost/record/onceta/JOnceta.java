/*
 * Broadcasts a fixed UDP message and gathers the datagrams that arrive on the same port. start
 * binds one socket and launches a listener thread that turns each datagram into a JPackageToiqui
 * and files it in the chipway or converte set, while sendOncetaPacket broadcasts from that socket.
 * The socket and the listen flag are shared between that thread and the synchronized start, send
 * and stop calls. stop clears the flag and closes the socket, which unblocks the pending receive
 * so the thread can end.
 */
package com.obroro.apphost.record.onceta;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JOnceta {

    private final Logger LOGGER = LoggerFactory.getLogger(JOnceta.class);
    
    public static final String ONCETA_BROADCAST_IP = "255.255.255.255";
    public static final int    ONCETA_PORT         = 51748;
    public static final String ONCETA_MESSAGE      = "#ONCETA#";
    
    @Value("${iphost.onceta.broadcast:" + ONCETA_BROADCAST_IP + "}")
    private String broadcastIp;
    
    private DatagramSocket    oncetaSocket;
    /**
     * Written by start and stop and read by the listener thread on every pass, so volatile makes a
     * stop visible without a lock.
     */
    private volatile boolean  listen = true;
    
    /**
     * Entries compare by MAC address through JPackageToiqui.equals, so a device heard again keeps
     * its first entry because add never replaces one. The setters swap the whole set, and later
     * packets land in the new one.
     */
    private Set<JPackageToiqui> chipwayList = new LinkedHashSet<>();
    private Set<JPackageToiqui> converteList = new LinkedHashSet<>();
    
    public void setChipwayList(Set<JPackageToiqui> list) {
        
        chipwayList = list;
        
    }
    
    public Set<JPackageToiqui> getChipwayList() {
        
        return chipwayList;
        
    }
    
    public void setConverteList(Set<JPackageToiqui> list) {
        
        converteList = list;
        
    }
    
    public Set<JPackageToiqui> getConverteList() {
        
        return converteList;
        
    }
    
    public synchronized void start() {

        LOGGER.info("Starting Onceta");
        try {
            
            // Binds the fixed port on all local interfaces for both sending and receiving. A
            // second start without stop fails to bind while the old socket holds the port, so it
            // logs and returns without starting another listener.
            oncetaSocket = new DatagramSocket(ONCETA_PORT);
            oncetaSocket.setBroadcast(true);
            
        }
        catch (SocketException ex) {
            
            LOGGER.error("Error [Onceta.start]: " + ex.getMessage(), ex);
            System.out.println("Error [Onceta.start]: " + ex.toString());
            return;
            
        }
        
        startListen();

    }
    
    /**
     * Uses the bound socket, so it sends nothing when start was never called or could not bind.
     * Send errors are only logged, never thrown to the caller.
     */
    public synchronized void sendOncetaPacket() {

        byte[] messageBuffer = ONCETA_MESSAGE.getBytes();
        if (oncetaSocket == null) return;
        
        try {

            LOGGER.info("Sending onceta packet by broadcast");
            DatagramPacket packet = new DatagramPacket(messageBuffer,messageBuffer.length, InetAddress.getByName(broadcastIp),ONCETA_PORT);
            oncetaSocket.send(packet);
            
        }
        catch (UnknownHostException ex) {
            
            LOGGER.error("Error [Onceta.sendOncetPackage]: " + ex.getMessage(), ex);
            System.out.println("Error [Onceta.sendOncetPackage]: " + ex.toString());
            
        }
        catch (IOException ex) {
            
            LOGGER.error("Error [Onceta.sendOncetPackage]: " + ex.getMessage(), ex);
            System.out.println("Error [Onceta.sendOncetPackage]: " + ex.toString());
            
        }

    }
    
    private synchronized void startListen() {
        
        LOGGER.info ("Starting Onceta Listener");
        // Reset so that starting again after stop runs the loop; set here, before the thread
        // starts, so a stop that comes first is not undone.
        listen = true;
        
        // Run listen thread
        new Thread(() -> {
            
            byte[] incomingData;
            DatagramPacket packet;

            while (listen) {

                try {
                    
                    // Thread is now blocked waiting for a response
                    incomingData = new byte[1000];
                    packet = new DatagramPacket(incomingData,incomingData.length);
                    oncetaSocket.receive(packet);

                    // Decoded with the platform charset. Text without the Toiqui prefix, such as
                    // this class's own broadcast if it loops back, gives a package with both flags
                    // false, and addPackageToSend drops it.
                    JPackageToiqui packageToiqui = new JPackageToiqui(new String(incomingData, 0, packet.getLength()));
                    addPackageToSend(packageToiqui);
                    
                }
                catch (IOException ex) {

                    // After stop closes the socket, receive throws here, the loop then reads
                    // listen as false, and the thread ends.
                    LOGGER.error ("Error [Onceta.startListen]: " + ex.getMessage(), ex);
                    System.out.println ("Error [Onceta.startListen]: " + ex.toString());

                }

            }

        }).start();

    }
    
    private void addPackageToSend(JPackageToiqui packageToiqui) {
        
        if (packageToiqui.isChipwayPackage()) {
            
            LOGGER.info ("Saving chipway package");
            chipwayList.add(packageToiqui);
            
        }
        else if (packageToiqui.isConvertePackage()) {
            
            LOGGER.info ("Saving convert package");
            converteList.add(packageToiqui);
            
        }
        
    }
    
    public synchronized void stop() {

        LOGGER.info ("Stopping Onceta");
        listen = false;
        // No socket when start was never called or could not bind.
        if (oncetaSocket == null) return;
        if (oncetaSocket.isConnected()) oncetaSocket.disconnect();
        if (!oncetaSocket.isClosed())   oncetaSocket.close();

    }

}
