/*
 * Keeps one device connection in shared fields: openConnection sets up the socket and streams,
 * doEntireTransaction sends one package and waits for the reply with the same command,
 * receiveMonitorMessage waits for a package sent without a request, and closeConnection ends it.
 * Each exchange reads into answeredPackage, so calls on one instance must not overlap. Every
 * method other than openConnection needs it to have run first, since socket is null until then.
 */
package com.obroro.apphost.record.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class JTcpClient {

    
    private  final Logger                       LOGGER                  = Logger.getLogger(JTcpClient.class);

    private Socket                              socket;
    private InputStream                         inputStream;
    private OutputStream                        outputStream;
    private JPackageAPI                         answeredPackage;

    public boolean openConnection(String ipAddress) {


        try {
            String ip;
            int port;
            
            // For a host:port string the part after ':' is parsed as the port; otherwise the
            // default port is used.
            if(ipAddress.matches(JCommomAPI.IP_PORT_REGEX)){
                String[] ipPort=ipAddress.split(":");
                ip=ipPort[0];
                port=Integer.parseInt(ipPort[1]);
            }else{
                ip=ipAddress;
                port=JCommomAPI.SOCKET_PORT;
            }
            
            LOGGER.info("Opening connection on ip: " + ip+":"+port);
            // Bounded by the general timeout, so a device that does not answer can't hang the call.
            socket          = new Socket();
            socket.connect(new InetSocketAddress(ip, port), JCommomAPI.SOCKET_GENERAL_TIMEOUT);
            socket.setKeepAlive(true);
            // Read timeout for waitAnswer: a read that runs past it throws and is reported as
            // TCP_TIMEOUT.
            setSocketTimeout(JCommomAPI.SOCKET_GENERAL_TIMEOUT);
            inputStream     = socket.getInputStream();
            outputStream    = socket.getOutputStream();
            return true;

        }  catch (IOException ex) {
            // socket still holds the unconnected Socket here, so a later doEntireTransaction sees
            // isConnected false and returns the timeout string.
            LOGGER.error("Error [TcpClient.createSocket]: "+ex.getMessage(),ex);
            System.out.println("Error [TcpClient.createSocket]: "+ex.getMessage());
            return false;
        }
    }

    public boolean sendRequest(JPackageAPI packageAPI) {
        try {
            LOGGER.info("Sending request");
            outputStream.write(packageAPI.getBytes());
            return true;

        } catch (IOException ex) {
            LOGGER.error("Error [TcpClient.sendRequest]: "+ex.getMessage(),ex);
            System.out.println("Error [TcpClient.sendRequest]: "+ex.getMessage());
            return false;
        }
    }

    public int waitAnswer() {

        byte[] readByteArray = new byte[JCommomAPI.PACKAGE_SIZE];
        int readCount;

        try {
            LOGGER.info("Waiting answer");
            // A reply may come in several segments: read until the whole package or the end of the stream.
            readCount = inputStream.readNBytes(readByteArray, 0, JCommomAPI.PACKAGE_SIZE);
        } catch (IOException ex) {
            LOGGER.error("Error [TcpClient.waitAnswer]: "+ex.getMessage(),ex);
            System.out.println("Error [TcpClient.waitAnswer]: "+ex.getMessage());
            return JCommomAPI.TCP_TIMEOUT;
        }

        // readNBytes returns fewer bytes only at end of stream, so a short count means the peer
        // closed mid-package. answeredPackage is replaced even when the checksum fails, but is
        // kept from an earlier call on a short read.
        if (readByteArray != null && readCount == JCommomAPI.PACKAGE_SIZE) {
            answeredPackage = new JPackageAPI(readByteArray);
            LOGGER.debug(answeredPackage.toString());
            if (answeredPackage.isValidCRC()) {
                return JCommomAPI.TCP_SUCCESS;
            }
        }

        return JCommomAPI.TCP_ERROR;
    }

    public String doEntireTransaction(int request, String body) {

        JPackageAPI packageAPI;
        int answerReturn = JCommomAPI.TCP_ERROR;
        packageAPI = new JPackageAPI(request, body);

        // No connection: the device was not found, as when it does not answer.
        if (!socket.isConnected()) {
            return JCommomAPI.TCP_TIMEOUT_ERROR_RETURN_MESSAGE;
        }
        if (sendRequest(packageAPI)) {
            answerReturn = waitAnswer();
        }

        // A valid reply for another command, such as a monitor event, gives the error string, as
        // does a failed send, which leaves answerReturn at TCP_ERROR. Example: request 0x09
        // answered by 0x09 whose body is text and then zeros returns just the text.
        if ((answerReturn == JCommomAPI.TCP_SUCCESS) && (answeredPackage.getCommand() == request)) {
            return JCommomAPI.formatApiString(answeredPackage.getBody());
        } else if (answerReturn == JCommomAPI.TCP_TIMEOUT) {
            return JCommomAPI.TCP_TIMEOUT_ERROR_RETURN_MESSAGE;
        }
        return JCommomAPI.TCP_ERROR_RETURN_MESSAGE;
    }

    public JPackageAPI receiveMonitorMessage() {

        // Uses the current read timeout; a timeout, a short read or a bad checksum all give null.
        if (waitAnswer() == JCommomAPI.TCP_SUCCESS) {
            return answeredPackage;
        }
        return null;
    }

    public boolean closeConnection() {
        try {
            LOGGER.info("Closing connection");
            // Closing the socket closes its streams, which are unset when no connection was ever made.
            socket.close();
            return true;

        } catch (IOException ex) {
            LOGGER.error("Error [TcpClient.endConnection]: "+ex.getMessage(),ex);
            System.out.println("Error [TcpClient.endConnection]: "+ex.getMessage());
            return false;
        }
    }

    public void setSocketTimeout(int timeout) {
        try{
            // Applies to later reads; 0 makes reads wait without limit. A failure is only logged
            // and the old timeout stays.
            LOGGER.info("Setting socket timout to "+timeout);
            socket.setSoTimeout(timeout);
        }catch(SocketException ex){
            LOGGER.error("Error [TcpClient.setSocketTimeout]: "+ex.getMessage(),ex);
            System.out.println("Error [TcpClient.setSocketTimeout]: "+ex);
        }
    }

}
