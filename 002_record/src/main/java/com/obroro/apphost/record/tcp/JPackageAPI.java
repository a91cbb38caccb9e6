package com.obroro.apphost.record.tcp;

import java.io.Serializable;

public class JPackageAPI implements Serializable {

    private static int command;
    private static String body;
    private static int crc;
    private static boolean checkCRC;

    public JPackageAPI(byte[] bytes) {

        byte byteBody[] = new byte[JCommomAPI.BODY_SIZE];

        command = bytes[0] & 0xff;

        for (int i = 0; i < JCommomAPI.BODY_SIZE; i++) {
            byteBody[i] = bytes[i + 1];
        }

        body = new String(byteBody);

        // CRC is stored little-endian in the last two bytes
        int crcLow = bytes[JCommomAPI.PACKAGE_SIZE - 2] & 0xff;
        int crcHigh = bytes[JCommomAPI.PACKAGE_SIZE - 1] & 0xff;

        crc = (crcHigh << 8) + crcLow;

        checkCRC = checkCRC();
    }

    public JPackageAPI(int command, String body) {

        JPackageAPI.command = command;
        JPackageAPI.body = body;
        crc = crcCalculator();
    }

    public JPackageAPI() {

        command = 0x00;
        body = "";
        crc = 0x00;
        checkCRC = false;
    }

    @Override
    public String toString() {

        return  "Package:\n" +
                "Command:   "   + getCommand()      + "\n" +
                "Body:      "   + getBody()         + "" +
                getCrc()        + ""  +
                isValidCRC()    + "\n";
    }

    public byte[] getBytes() {

        byte bytes[] = new byte[JCommomAPI.PACKAGE_SIZE];
        byte commandByte = (byte) command;
        byte[] bodyByte = body.getBytes();

        bytes[0] = commandByte;

        System.arraycopy(bodyByte, 0, bytes, 1, bodyByte.length);

        bytes[JCommomAPI.PACKAGE_SIZE - 2] = (byte) (crc & 0xff);
        bytes[JCommomAPI.PACKAGE_SIZE - 1] = (byte) ((crc >> 8) & 0xff);

        return bytes;
    }

    // Sum of the command, the body bytes and the seed
    private static int crcCalculator() {

        int auxCrc = 0;

        auxCrc += command;

        for (int i = 0; i < body.length(); i++) {
            auxCrc += body.getBytes()[i];
        }
        auxCrc += JCommomAPI.CRC_SEED;

        return auxCrc;
    }

    private static boolean checkCRC() {
        return crc == crcCalculator();
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        JPackageAPI.command = command;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        JPackageAPI.body = body;
    }

    public int getCrc() {
        return crc;
    }

    public void setCheckCrC(boolean checkCRC) {
        JPackageAPI.checkCRC = checkCRC;
    }

    public boolean isValidCRC() {
        return checkCRC;
    }

    public void setCrc(int crc) {
        JPackageAPI.crc = crc;
    }
}
