package com.obroro.asterisk.entity;

/**
 * Stands in for the Asterisk library's channel count: the number of active channels.
 */
public class JChannelCount {

    private final int count;

    public JChannelCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
