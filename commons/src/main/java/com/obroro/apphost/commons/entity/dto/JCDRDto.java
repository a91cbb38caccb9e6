/*
 * Holds one call-detail record as a mutable bean whose id field is inherited from ABaseEntity. Two
 * constructors fill two different field sets. One takes a numeric timestamp with its text form,
 * status, cost, call type, trunk, account code, info, route and transfer extension. The other
 * takes separate start, answer and end strings, caller id, context, source and destination peers,
 * disposition and a sync flag. Fields outside the chosen set keep Java defaults (null, 0, false)
 * until a setter fills them, and toString prints a fixed subset of fields.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

public class JCDRDto extends ABaseEntity {

    private String linkedId;

    /**
     * Boxed Long, so it stays null when the record comes from the second or the no-argument
     * constructor; only the first constructor and setDateTime assign it.
     */
    private Long dateTime;
    private String dateTimeStr;
    /**
     * dateStart, dateAnswer and dateEnd are set only by the second constructor or their setters,
     * while dateTime and dateTimeStr are set only by the first, so no constructor fills both time
     * forms.
     */
    private String dateStart;
    private String dateAnswer;
    private String dateEnd;
    private String source;
    private String destination;
    private ETicketType ticketType;
    private String status;
    /**
     * Primitive, so an unset duration reads 0 rather than null; both field-filling constructors
     * assign it.
     */
    private long duration;
    private String cost;
    private ECallType callType;
    private String trunk;
    private String account_code;
    private String info;
    private String recording_file;
    /**
     * Set only by the first constructor or setRoutePbx, so it is 0 for records built any other
     * way; duration_ticket, by contrast, is assigned by both constructors.
     */
    private int routePbx;
    private int duration_ticket;
    private String transfer_extension;

    /**
     * clid through disposition are filled only by the second constructor or their setters, and
     * none of them is printed by toString.
     */
    private String clid;
    private String context;
    private String peerSrc;
    private String peerDst;
    private String disposition;
    /**
     * Set only by the second constructor or setSync and false otherwise; it is read through
     * getSync rather than an is-prefixed getter.
     */
    private boolean sync;

    /**
     * Leaves every field at its default: null for references and the boxed dateTime, 0 for
     * duration, routePbx and duration_ticket, and false for sync.
     */
    public JCDRDto() {}

    /**
     * Builds the timestamp-based form; dateStart, dateAnswer, dateEnd, clid, context, peerSrc,
     * peerDst, disposition and sync stay at their defaults.
     */
    public JCDRDto(
            final Long id,
            final String linkedId,
            final Long dateTime,
            final String dateTimeStr,
            final String source,
            final String destination,
            final ETicketType ticketType,
            final String status,
            final long duration,
            final String cost,
            final ECallType callType,
            final String trunk,
            final String account_code,
            final String info,
            final String recording_file,
            final int routePbx,
            final int duration_ticket,
            final String transfer_extension) {
        // Writes the id field declared in ABaseEntity directly, so that field must stay visible to
        // subclasses for this to compile.
        this.id = id;
        this.linkedId = linkedId;
        this.dateTime = dateTime;
        this.dateTimeStr = dateTimeStr;
        this.source = source;
        this.destination = destination;
        this.ticketType = ticketType;
        this.status = status;
        this.duration = duration;
        this.cost = cost;
        this.callType = callType;
        this.trunk = trunk;
        this.account_code = account_code;
        this.info = info;
        this.recording_file = recording_file;
        this.routePbx = routePbx;
        this.duration_ticket = duration_ticket;
        this.transfer_extension = transfer_extension;
    }

    /**
     * Builds the start/answer/end form; dateTime, dateTimeStr, status, cost, callType, trunk,
     * account_code, info, routePbx and transfer_extension stay at their defaults. The two
     * constructors differ in arity (18 versus 17 parameters), so a call never matches both.
     */
    public JCDRDto(
            final Long id,
            final String linkedId,
            final String dateStart,
            final String dateAnswer,
            final String dateEnd,
            final String source,
            final String destination,
            final ETicketType ticketType,
            final long duration,
            final String recording_file,
            final int duration_ticket,
            final String clid,
            final String context,
            final String peerSrc,
            final String peerDst,
            final String disposition,
            final boolean sync) {
        this.id = id;
        this.linkedId = linkedId;
        this.dateStart = dateStart;
        this.dateAnswer = dateAnswer;
        this.dateEnd = dateEnd;
        this.source = source;
        this.destination = destination;
        this.ticketType = ticketType;
        this.duration = duration;
        this.recording_file = recording_file;
        this.duration_ticket = duration_ticket;
        this.clid = clid;
        this.context = context;
        this.peerSrc = peerSrc;
        this.peerDst = peerDst;
        this.disposition = disposition;
        this.sync = sync;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(final String linkedId) {
        this.linkedId = linkedId;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(final Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(final String destination) {
        this.destination = destination;
    }

    public ETicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(final ETicketType ticketType) {
        this.ticketType = ticketType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(final String cost) {
        this.cost = cost;
    }

    public ECallType getCallType() {
        return callType;
    }

    public void setCallType(final ECallType callType) {
        this.callType = callType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setTrunk(final String trunk) {
        this.trunk = trunk;
    }

    public String getAccount_code() {
        return account_code;
    }

    public void setAccount_code(final String account_code) {
        this.account_code = account_code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(final String info) {
        this.info = info;
    }

    public String getRecording_file() {
        return recording_file;
    }

    public void setRecording_file(final String recording_file) {
        this.recording_file = recording_file;
    }

    public String getDateTimeStr() {
        return dateTimeStr;
    }

    public void setDateTimeStr(final String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
    }

    public int getRoutePbx() {
        return routePbx;
    }

    public void setRoutePbx(final int routePbx) {
        this.routePbx = routePbx;
    }

    public int getDuration_ticket() {
        return duration_ticket;
    }

    public void setDuration_ticket(final int duration_ticket) {
        this.duration_ticket = duration_ticket;
    }

    public String getTransfer_extension() {
        return transfer_extension;
    }

    public void setTransfer_extension(final String transfer_extension) {
        this.transfer_extension = transfer_extension;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(final String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateAnswer() {
        return dateAnswer;
    }

    public void setDateAnswer(final String dateAnswer) {
        this.dateAnswer = dateAnswer;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(final String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(final String clid) {
        this.clid = clid;
    }

    public String getContext() {
        return context;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public String getPeerSrc() {
        return peerSrc;
    }

    public void setPeerSrc(final String peerSrc) {
        this.peerSrc = peerSrc;
    }

    public String getPeerDst() {
        return peerDst;
    }

    public void setPeerDst(final String peerDst) {
        this.peerDst = peerDst;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(final String disposition) {
        this.disposition = disposition;
    }

    public boolean getSync() {
        return sync;
    }

    public void setSync(final boolean sync) {
        this.sync = sync;
    }


    @Override
    public String toString() {
        // Produces brace-wrapped name:value pairs with nothing quoted, so the text is not JSON,
        // and null fields print as null. It includes sync and prints dateAnswer under the label
        // answerDate, but leaves out dateStart, dateEnd, clid, context, peerSrc, peerDst and
        // disposition. A record from the second constructor therefore shows null for dateTime,
        // status, cost, callType and trunk, and 0 for routePbx.
        return "{" +
                "id:" + id +
                ", linkedId:" + linkedId +
                ", dateTime:" + dateTime +
                ", dateTimeStr:" + dateTimeStr +
                ", source:" + source +
                ", destination:" + destination +
                ", sync:" + sync +
                ", ticketType:" + ticketType +
                ", status:" + status +
                ", duration:" + duration +
                ", cost:" + cost +
                ", callType:" + callType +
                ", trunk:" + trunk +
                ", account_code:" + account_code +
                ", info:" + info +
                ", transfer_extension:" + transfer_extension +
                ", duration_ticket:" + duration_ticket +
                ", routePbx:" + routePbx +
                ", recording_file:" + recording_file +
                ", answerDate:" + dateAnswer +
                "}";
    }
}
