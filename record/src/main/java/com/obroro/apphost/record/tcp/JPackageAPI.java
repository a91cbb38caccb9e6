/*
 * A protocol package in one of three forms: parsed from 258 received bytes, built from a command
 * and a body with its checksum computed, or empty. getBytes lays it out for sending, and the byte
 * constructor reverses that layout and records whether the stored checksum matches the recomputed
 * one.
 */
package com.obroro.apphost.record.tcp;

import java.io.Serializable;

public class JPackageAPI implements Serializable {

    private int command;
    private String body;
    private int crc;
    private boolean checkCRC;

    /**
     * Needs at least PACKAGE_SIZE bytes or the indexing throws. The body keeps its zero padding
     * and is decoded with the platform charset, so the reply text is cut with formatApiString.
     */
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

    /**
     * crc is computed only here; checkCRC keeps its default false, so isValidCRC reports false for
     * outgoing packages, and later setCommand or setBody calls leave crc unchanged.
     */
    public JPackageAPI(int command, String body) {

        this.command = command;
        this.body = body;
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
        // Bytes past the body stay zero, which gives the padding; a body over 255 bytes makes
        // arraycopy throw.
        byte[] bodyByte = body.getBytes();

        bytes[0] = commandByte;

        System.arraycopy(bodyByte, 0, bytes, 1, bodyByte.length);

        // Only the low 16 bits of the sum are sent: command 0x02 with an empty body gives 2 + 0xBA
        // = 0xBC, written as 0xBC then 0x00.
        bytes[JCommomAPI.PACKAGE_SIZE - 2] = (byte) (crc & 0xff);
        bytes[JCommomAPI.PACKAGE_SIZE - 1] = (byte) ((crc >> 8) & 0xff);

        return bytes;
    }

    // Sum of the command, the body bytes and the seed
    private int crcCalculator() {

        int auxCrc = 0;

        auxCrc += command;

        for (byte bodyByte : body.getBytes()) {
            // Bytes are signed, so a byte 0xC3 adds -61 and the sum can go below zero.
            auxCrc += bodyByte;
        }
        auxCrc += JCommomAPI.CRC_SEED;

        return auxCrc;
    }

    private boolean checkCRC() {
        // The sum travels as 16 bits, and non-ASCII body bytes count as negative.
        return crc == (crcCalculator() & 0xffff);
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCrc() {
        return crc;
    }

    public void setCheckCrC(boolean checkCRC) {
        this.checkCRC = checkCRC;
    }

    public boolean isValidCRC() {
        return checkCRC;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }
}
