/*
 * A serializable, non-persistent holder for one call detail record that is identified by linkedid.
 * It carries the call time, type, caller id, source and destination numbers, context, peers,
 * duration, disposition, start/end/answer date strings, and the user tags attached to the call.
 * Identity (equals and hashCode) rests on linkedid alone.
 */
package com.obroro.apphost.record.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.obroro.apphostauthclient.JUserTag;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Transient;

public class JCdr implements Serializable {

    private Long calldate;
    private String linkedid;
    private String type;
    private String clid;
    private String src;
    private String dst;
    private String dcontext;
    private String peerSrc;
    private String peerDst;
    private Integer duration;
    private String disposition;
    private String dateStart;
    private String dateEnd;
    private String dateAnswer;
    /**
     * JsonInclude with its default setting writes this property to JSON even when it is null or
     * empty, so clients always see a userTagList key.
     */
    @JsonInclude
    @Transient
    private List<JUserTag> userTagList;

    public JCdr() {
    }

    public JCdr(String linkedid) {
        this.linkedid = linkedid;
    }

    /**
     * Sets only linkedid and calldate; the other fields, including the tag list, start as null.
     */
    public JCdr(String linkedid, Long date) {
        this.linkedid = linkedid;
        this.calldate = date;
    }

    public Long getCalldate() {
        return calldate;
    }

    public void setCalldate(Long calldate) {
        this.calldate = calldate;
    }

    public String getLinkedid() {
        return linkedid;
    }

    public void setLinkedid(String linkedid) {
        this.linkedid = linkedid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getDcontext() {
        return dcontext;
    }

    public void setDcontext(String dcontext) {
        this.dcontext = dcontext;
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

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDateAnswer() {
        return dateAnswer;
    }

    public void setDateAnswer(String dateAnswer) {
        this.dateAnswer = dateAnswer;
    }

    public List<JUserTag> getUserTagList() {
        return userTagList;
    }

    public void setUserTagList(List<JUserTag> userTagList) {
        this.userTagList = userTagList;
    }

    /**
     * Uses linkedid only, so records with the same linkedid but different dates or numbers land in
     * the same hash bucket; a null linkedid hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (linkedid != null ? linkedid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof JCdr)) {
            return false;
        }

        JCdr other = (JCdr) object;
        // Equal when both linkedid values are null, or when they are equal strings. For example,
        // "a" vs "a" gives true, null vs null gives true, and null vs "a" or "a" vs null gives
        // false. No other field is compared.
        return (this.linkedid != null || other.linkedid == null) && (this.linkedid == null || this.linkedid.equals(other.linkedid));
    }

    @Override
    public String toString() {
        // Leaves out clid, dcontext, peers, duration and disposition, and includes the full tag
        // list.
        return "JCdr{" + "calldate=" + calldate + ", linkedid=" + linkedid + ", type=" + type + ", src=" + src + ", dst=" + dst + ", dateStart=" + dateStart + ", dateEnd=" + dateEnd + ", dateAnswer=" + dateAnswer + ", userTagList=" + userTagList + '}';
    }

}
