/*
 * Groups the minibar items replaced in one room and turns each into a PMS message line.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.enums.EPMS;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 *
 * A payload object that holds a minibar operation data structure. Comes with
 * List&lt;JMinibar&gt; tickets.
 */
public class JMinibarTicket extends JBaseTicket {

    private List<JMinibar> tickets = new ArrayList<>();

    public List<JMinibar> getTickets() {
        return tickets;
    }

    public void setTickets(List<JMinibar> tickets) {
        this.tickets = tickets;
    }

    /**
     * Each item is formatted with this ticket's inherited userCode and roomNumber; the result
     * keeps item order with one string per item, and an empty list gives an empty result.
     */
    public List<String> toPMSTicket(EPMS pms) {
        return tickets
                .stream()
                .map((t) -> t.toPMSTicket(pms, this.userCode, this.roomNumber))
                .collect(Collectors.toList());
    }

}
