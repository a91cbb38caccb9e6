/*
 * A serializable contract for a process item that exposes a UUID id, type and status strings, and
 * a map of named content values.
 */
package com.obroro.apphost.record.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public interface JProcess extends Serializable {

    public UUID getId();

    public String getType();

    public String getStatus();

    public Map<String, Object> getContent();

    @Override
    public int hashCode();

    @Override
    public boolean equals(Object object);
}
