/*
 * Records one integration event: when it happened, its type, message, severity level, room text
 * and an optional sent flag. Every constructor with arguments funnels into the six-argument one.
 * The shorter ones stamp the current time, and all but one leave sentMessage null. toString
 * formats the date with a formatter made per call and omits sentMessage.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.EIntegrationLog;
import com.obroro.apphost.commons.entity.enums.ELevel;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;

public class JIntegrationLogServer extends ABaseEntity {
	private DateTime dateEvent;
	private EIntegrationLog typeEvent;
	private String message;
	private ELevel levelEvent;
	private String room;
	private Boolean sentMessage;

	/**
	 * Leaves every field null until setters run.
	 */
	public JIntegrationLogServer() {
		// keep empty
	}

	public JIntegrationLogServer( DateTime dateTime, EIntegrationLog typeEvent, String message, ELevel levelEvent, String room ) {
		this( dateTime, typeEvent, message, levelEvent, room, null );
	}

	public JIntegrationLogServer( EIntegrationLog typeEvent, String message, ELevel levelEvent, String room ) {
		this( DateTime.now(), typeEvent, message, levelEvent, room, null );
	}

	public JIntegrationLogServer( EIntegrationLog typeEvent, String message, ELevel levelEvent, String room, Boolean sentMessage ) {
		this( DateTime.now(), typeEvent, message, levelEvent, room, sentMessage );
	}

	/**
	 * Stores each argument as given with no null checks; dateTime and sentMessage may be null.
	 */
	public JIntegrationLogServer( DateTime dateTime, EIntegrationLog typeEvent, String message, ELevel levelEvent, String room, Boolean sentMessage ) {
		this.dateEvent = dateTime;
		this.typeEvent = typeEvent;
		this.message = message;
		this.levelEvent = levelEvent;
		this.room = room;
		this.sentMessage = sentMessage;
	}

	public DateTime getDateEvent() {
		return dateEvent;
	}

	public void setDateEvent( DateTime dateEvent ) {
		this.dateEvent = dateEvent;
	}

	public EIntegrationLog getTypeEvent() {
		return typeEvent;
	}

	public void setTypeEvent( EIntegrationLog typeEvent ) {
		this.typeEvent = typeEvent;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage( String message ) {
		this.message = message;
	}

	public ELevel getLevelEvent() {
		return levelEvent;
	}

	public void setLevelEvent( ELevel levelEvent ) {
		this.levelEvent = levelEvent;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom( String room ) {
		this.room = room;
	}

	/**
	 * Returns the boxed value, so it is null rather than false when nothing supplied it; unboxing
	 * it directly would throw.
	 */
	public Boolean isSentMessage() {
		return sentMessage;
	}

	public void setSentMessage( Boolean sentMessage ) {
		this.sentMessage = sentMessage;
	}

	/**
	 * A new SimpleDateFormat per call means no instance is shared across threads, since that class
	 * is not thread-safe. A null dateEvent prints as null.
	 */
	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );

		return "JIntegrationLog{" + "id=" + id + ", dateEvent=" + ( dateEvent == null ? null : sdf.format( dateEvent.toDate() ) ) + ", typeEvent=" + typeEvent + ", message=" + message + ", levelEvent=" + levelEvent + ", room="
				+ room + '}';
	}

}
