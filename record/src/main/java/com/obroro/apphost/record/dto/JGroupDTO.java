/*
 * Mutable holder for a group's id, name and type, read and written only through its getters and
 * setters; it checks nothing, so a missing name or type passes through as null.
 */
package com.obroro.apphost.record.dto;

/**
 * Group settings; a null id creates a group.
 */
public class JGroupDTO
{
    private Integer id;
    private String name;
    private String type;

    public Integer getId()
    {
        return this.id;
    }
    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return this.name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return this.type;
    }
    public void setType(String type)
    {
        this.type = type;
    }
}
