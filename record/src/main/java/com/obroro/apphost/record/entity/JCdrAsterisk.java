package com.obroro.apphost.record.entity;

import com.obroro.apphost.commons.entity.enums.ETicketType;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain holder for one call record. Unlike JCdr, the timestamps are Date objects and the type is
 * an ETicketType enum rather than strings. It does not override equals or hashCode, so two
 * instances are equal only if they are the same object, even with the same cdrLinkedid.
 */
public class JCdrAsterisk implements Serializable {

	private Date cdrStart;
	private Date cdrAnswer;
	private Date cdrEnd;
	private String cdrLinkedid;
	private ETicketType cdrType;
	private String cdrClid;
	private String cdrSrc;
	private String cdrDst;
	private String cdrDcontext;
	private String cdrPeerSrc;
	private String cdrPeerDst;
	/**
	 * Both counters are nullable, and nothing here keeps them consistent with each other or with
	 * the three timestamps.
	 */
	private Integer cdrBilsec;
	private Integer cdrDuration;
	private String cdrDisposition;

	/**
	 * @return the cdrStart
	 */
	public Date getCdrStart() {
		return cdrStart;
	}

	/**
	 * @param cdrStart the cdrStart to set
	 */
	public void setCdrStart(Date cdrStart) {
		this.cdrStart = cdrStart;
	}

	/**
	 * @return the cdrAnswer
	 */
	public Date getCdrAnswer() {
		return cdrAnswer;
	}

	/**
	 * @param cdrAnswer the cdrAnswer to set
	 */
	public void setCdrAnswer(Date cdrAnswer) {
		this.cdrAnswer = cdrAnswer;
	}

	/**
	 * @return the cdrEnd
	 */
	public Date getCdrEnd() {
		return cdrEnd;
	}

	/**
	 * @param cdrEnd the cdrEnd to set
	 */
	public void setCdrEnd(Date cdrEnd) {
		this.cdrEnd = cdrEnd;
	}

	/**
	 * @return the cdrLinkedid
	 */
	public String getCdrLinkedid() {
		return cdrLinkedid;
	}

	/**
	 * @param cdrLinkedid the cdrLinkedid to set
	 */
	public void setCdrLinkedid(String cdrLinkedid) {
		this.cdrLinkedid = cdrLinkedid;
	}

	public ETicketType getCdrType() {
		return cdrType;
	}

	public void setCdrType(ETicketType cdrType) {
		this.cdrType = cdrType;
	}

	/**
	 * @return the cdrClid
	 */
	public String getCdrClid() {
		return cdrClid;
	}

	/**
	 * @param cdrClid the cdrClid to set
	 */
	public void setCdrClid(String cdrClid) {
		this.cdrClid = cdrClid;
	}

	/**
	 * @return the cdrSrc
	 */
	public String getCdrSrc() {
		return cdrSrc;
	}

	/**
	 * @param cdrSrc the cdrSrc to set
	 */
	public void setCdrSrc(String cdrSrc) {
		this.cdrSrc = cdrSrc;
	}

	/**
	 * @return the cdrDst
	 */
	public String getCdrDst() {
		return cdrDst;
	}

	/**
	 * @param cdrDst the cdrDst to set
	 */
	public void setCdrDst(String cdrDst) {
		this.cdrDst = cdrDst;
	}

	/**
	 * @return the cdrDcontext
	 */
	public String getCdrDcontext() {
		return cdrDcontext;
	}

	/**
	 * @param cdrDcontext the cdrDcontext to set
	 */
	public void setCdrDcontext(String cdrDcontext) {
		this.cdrDcontext = cdrDcontext;
	}

	/**
	 * @return the cdrPeerSrc
	 */
	public String getCdrPeerSrc() {
		return cdrPeerSrc;
	}

	/**
	 * @param cdrPeerSrc the cdrPeerSrc to set
	 */
	public void setCdrPeerSrc(String cdrPeerSrc) {
		this.cdrPeerSrc = cdrPeerSrc;
	}

	/**
	 * @return the cdrPeerDst
	 */
	public String getCdrPeerDst() {
		return cdrPeerDst;
	}

	/**
	 * @param cdrPeerDst the cdrPeerDst to set
	 */
	public void setCdrPeerDst(String cdrPeerDst) {
		this.cdrPeerDst = cdrPeerDst;
	}

	/**
	 * @return the cdrBilsec
	 */
	public Integer getCdrBilsec() {
		return cdrBilsec;
	}

	/**
	 * @param cdrBilsec the cdrBilsec to set
	 */
	public void setCdrBilsec(Integer cdrBilsec) {
		this.cdrBilsec = cdrBilsec;
	}

	/**
	 * @return the cdrDuration
	 */
	public Integer getCdrDuration() {
		return cdrDuration;
	}

	/**
	 * @param cdrDuration the cdrDuration to set
	 */
	public void setCdrDuration(Integer cdrDuration) {
		this.cdrDuration = cdrDuration;
	}

	/**
	 * @return the cdrDisposition
	 */
	public String getCdrDisposition() {
		return cdrDisposition;
	}

	/**
	 * @param cdrDisposition the cdrDisposition to set
	 */
	public void setCdrDisposition(String cdrDisposition) {
		this.cdrDisposition = cdrDisposition;
	}

}
