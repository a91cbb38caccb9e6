package com.obroro.apphost.record.dto;

import java.util.List;

import javax.validation.Valid;

/**
 * Request body {"list":[...]}; each item is validated with the wrapper.
 */
public class JListWrapper<T>
{
    @Valid
    private List<T> list;

    public List<T> getList()
    {
        return this.list;
    }
    public void setList(List<T> list)
    {
        this.list = list;
    }
}
