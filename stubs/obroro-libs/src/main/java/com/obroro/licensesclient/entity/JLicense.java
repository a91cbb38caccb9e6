package com.obroro.licensesclient.entity;

/**
 * Stands in for the licence client library's licence. The stand-in never grants one.
 */
public class JLicense {

    private int quantity;

    public int getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return "JLicense{quantity=" + quantity + "}";
    }
}
