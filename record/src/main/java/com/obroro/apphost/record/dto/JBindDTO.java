package com.obroro.apphost.record.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * Binds the route id to a parent: a group for CHIPWAY routes, a route for every other type.
 */
public class JBindDTO
{
    @NotNull(message = "A rota é obrigatória")
    private Integer id;
    @NotEmpty(message = "O tipo da rota é obrigatório")
    private String type;
    @NotNull(message = "O vínculo é obrigatório")
    private Integer parent;

    public Integer getId()
    {
        return this.id;
    }
    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getType()
    {
        return this.type;
    }
    public void setType(String type)
    {
        this.type = type;
    }

    public Integer getParent()
    {
        return this.parent;
    }
    public void setParent(Integer parent)
    {
        this.parent = parent;
    }
}
