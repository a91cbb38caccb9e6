package com.obroro.apphostredirectclient.dto;

/**
 * Stands in for the redirect client library's disk information, in bytes.
 */
public class JDiskInfoDTO {

    private long freeSpace;
    private long usedSpace;
    private long totalSpace;

    public JDiskInfoDTO() {
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }
}
