package com.obroro.licensesclient.entity;

/**
 * Stands in for the licence client library's refusal, with its description.
 */
public class JErrorResponse {

    private final String description;

    public JErrorResponse(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "JErrorResponse{description=" + description + "}";
    }
}
