/*
 * Holds one call detail record as a plain bean of call identifiers, parties, timestamps, type,
 * cost, trunk details and a sync flag. Each field is read and written through its own getter and
 * setter with no cross-field logic. The only derived output is toString, which renders a subset of
 * fields and formats its date from dateTimeLong rather than from the dateTime object.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class JCDR extends ABaseEntity {
    private String linkedId;
    /**
     * start, answer and end are timestamps separate from dateTime, and the constructor sets none
     * of them.
     */
    private DateTime start;
    private DateTime answer;
    private DateTime end;
    private DateTime dateTime;
    /**
     * Epoch milliseconds kept independently of dateTime; no setter updates one from the other, so
     * callers must set both if both are read.
     */
    private long dateTimeLong;
    private String source;
    private String destination;
    private ETicketType ticketType;
    private String status;
    /**
     * Independent of duration_ticket; neither value is computed from start, answer or end.
     */
    private int duration;
    /**
     * Cost starts at zero and call type at LOCAL until a setter changes them.
     */
    private float cost = 0.0f;
    private ECallType callType = ECallType.LOCAL;
    private String trunk;
    /**
     * Underscore-named fields have matching underscore accessors such as getAccount_code, so
     * bean-style mappings see those exact names.
     */
    private String account_code;
    private String info;
    private String recording_file;
    private int routePbx;
    private int duration_ticket;
    private String transfer_extension;
    private String clid;
    private String context;
    private String peerSrc;
    private String peerDst;
    private String disposition;
    private boolean sync;

    /**
     * Stamps dateTime with the current time and sets status, trunk, account code, info and
     * recording file to empty strings so they do not start as null. The other strings, the start,
     * answer and end times and dateTimeLong stay unset.
     */
    public JCDR() {
        super();
        this.dateTime = DateTime.now();
        this.status = "";
        this.trunk = "";
        this.account_code = "";
        this.info = "";
        this.recording_file = "";
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    /**
     * Holds the construction time unless a setter replaces it.
     */
    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public ETicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(ETicketType ticketType) {
        this.ticketType = ticketType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public ECallType getCallType() {
        return callType;
    }

    public void setCallType(ECallType callType) {
        this.callType = callType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public String getAccount_code() {
        return account_code;
    }

    public void setAccount_code(String account_code) {
        this.account_code = account_code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRecording_file() {
        return recording_file;
    }

    public void setRecording_file(String recording_file) {
        this.recording_file = recording_file;
    }

    /**
     * Read by toString for its formatted date; it is 0 when never set.
     */
    public long getDateTimeLong() {
        return dateTimeLong;
    }

    public void setDateTimeLong(long dateTimeLong) {
        this.dateTimeLong = dateTimeLong;
    }

    public int getRoutePbx() {
        return routePbx;
    }

    public void setRoutePbx(int routePbx) {
        this.routePbx = routePbx;
    }

    public int getDuration_ticket() {
        return duration_ticket;
    }

    public void setDuration_ticket(int duration_ticket) {
        this.duration_ticket = duration_ticket;
    }

    public String getTransfer_extension() {
        return transfer_extension;
    }

    public void setTransfer_extension(String transfer_extension) {
        this.transfer_extension = transfer_extension;
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getAnswer() {
        return answer;
    }

    public void setAnswer(DateTime answer) {
        this.answer = answer;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPeerSrc() {
        return peerSrc;
    }

    public void setPeerSrc(String peerSrc) {
        this.peerSrc = peerSrc;
    }

    public String getPeerDst() {
        return peerDst;
    }

    public void setPeerDst(String peerDst) {
        this.peerDst = peerDst;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Builds a brace-delimited key:value string with unquoted values. The date shown is new
     * DateTime(dateTimeLong) in the default time zone, so it follows dateTimeLong even when the
     * dateTime field differs. start, answer, end, clid, context, the peers, disposition and sync
     * are left out.
     */
    @Override
	public String toString() {
		return "{linkedId:" + this.linkedId + ", dateTime:" + new DateTime(this.dateTimeLong).toString(DateTimeFormat.forPattern("yyy-MM-dd HH:mm:ss")) + ", dateTimeLong:" + this.dateTimeLong + ", source:" + this.source
				+ ", destination:" + this.destination + ", ticketType:" + this.ticketType + ", status:" + this.status
				+ ", duration:" + this.duration + ", cost:" + this.cost + ", callType:" + this.callType + ", trunk:"
				+ this.trunk + ", account_code:" + this.account_code + ", info:" + this.info + ", transfer_extension:"
				+ this.transfer_extension + ", duration_ticket:" + this.duration_ticket + ", routePbx:" + this.routePbx
				+ ", recording_file:" + this.recording_file + '}';
	}
    
    
}
