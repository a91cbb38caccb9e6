/*
 * Builds a view of a JProcess or any subtype by reading its id, type, status and content once in
 * the constructor into final fields. There are no setters.
 */
package com.obroro.apphost.record.dto;

import com.obroro.apphost.record.entity.JProcess;

import java.util.Map;

public class JProcessDTO
{
    private final String id;
    private final String type;
    private final String status;
    private final Map<String, Object> content;

    public <S extends JProcess> JProcessDTO(S process)
    {
        // Turning the id into text means a null process or a null id throws NullPointerException
        // here.
        this.id = process.getId().toString();
        this.type = process.getType();
        this.status = process.getStatus();
        // Stores the map that getContent returns as is, without copying it here.
        this.content = process.getContent();
    }

    public String getId()
    {
        return this.id;
    }

    public String getType()
    {
        return this.type;
    }

    public String getStatus()
    {
        return this.status;
    }

    public Map<String, Object> getContent()
    {
        return this.content;
    }

}
