package com.obroro.apphost.record.dto;

/**
 * An extension whose recordings are hidden; participant hides it in any cdr, not only the first.
 */
public class JNoRecExtenDTO
{
    private String extension;
    private Boolean participant;

    public String getExtension()
    {
        return this.extension;
    }
    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public Boolean getParticipant()
    {
        return this.participant;
    }
    public void setParticipant(Boolean participant)
    {
        this.participant = participant;
    }
}
