/*
 * Pairs a source JRoom with a JHostingDto in a plain holder that has only getters and setters. Its
 * toString embeds each nested object's own toString output, so the hosting part appears as its
 * JSON-shaped text.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.JRoom;

public class JTransferRoomDto {

    private JRoom source;
    private JHostingDto lodgingDto;


    public JRoom getSource() {
        return source;
    }

    public void setSource(JRoom source) {
        this.source = source;
    }

    public JHostingDto getLodgingDto() {
        return lodgingDto;
    }

    public void setLodgingDto(JHostingDto lodgingDto) {
        this.lodgingDto = lodgingDto;
    }

    @Override
    public String toString() {
        return "JTransferRoomDto{" +
                "source=" + source +
                ", lodgingDto=" + lodgingDto +
                '}';
    }
}
