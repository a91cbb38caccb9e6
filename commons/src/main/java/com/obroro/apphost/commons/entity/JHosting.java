/*
 * Describes one guest stay in a room: guest name, check-in and check-out dates, language, contact
 * and reservation data. Two getters fill gaps instead of returning the raw field. getEmail builds
 * an address from the room number when none is stored, and getGuestNumber recreates the default
 * detail if null was set. toString reads fields directly, so it shows the stored email, not that
 * fallback.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.util.JStringUtils;

import org.joda.time.DateTime;

public class JHosting extends ABaseEntity {
	private JRoom room;
	private String guestName;
	private String guestLastName;
	private DateTime checkinDate;
	private DateTime checkoutDate;
	private boolean shared;
	private ELanguage language;
	private String email;
	/**
	 * Starts as JGuestDetail(0, 0); getGuestNumber restores the same default if the setter stores
	 * null.
	 */
	private JGuestDetail guestNumber = new JGuestDetail( 0, 0 );
	private String gender;
	private String reservationNumber;

	public JRoom getRoom() {
		return room;
	}

	public void setRoom( JRoom room ) {
		this.room = room;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName( String guestName ) {
		this.guestName = guestName;
	}

	public String getGuestLastName() {
		return guestLastName;
	}

	public void setGuestLastName( String guestLastName ) {
		this.guestLastName = guestLastName;
	}

	public DateTime getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate( DateTime checkinDate ) {
		this.checkinDate = checkinDate;
	}

	public DateTime getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate( DateTime checkoutDate ) {
		this.checkoutDate = checkoutDate;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared( boolean shared ) {
		this.shared = shared;
	}

	/**
	 * When JStringUtils.isBlank reports the stored email as blank, an address is built from the
	 * room number and a fixed domain, so room must be set in that case. Otherwise the stored value
	 * is returned.
	 */
	public String getEmail() {
		if( JStringUtils.isBlank( email ) ) {
			// default if there is no email for user
			return JStringUtils.buildEmail( room.getNumber(), "hotel.com.br" );
		}
		return email;
	}

	public void setEmail( String email ) {
		this.email = email;
	}

	public ELanguage getLanguage() {
		return language;
	}

	public void setLanguage( ELanguage language ) {
		this.language = language;
	}

	public JGuestDetail getGuestNumber() {
		if( guestNumber == null ) {
			guestNumber = new JGuestDetail( 0, 0 );
		}
		return guestNumber;
	}

	public void setGuestNumber( JGuestDetail guestNumber ) {
		this.guestNumber = guestNumber;
	}

	public String getGender() {
		return gender;
	}

	public void setGender( String gender ) {
		this.gender = gender;
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber( String reservationNumber ) {
		this.reservationNumber = reservationNumber;
	}

	/**
	 * Leaves out room and id.
	 */
	@Override
	public String toString() {
		return "JHosting{" + "guestName=" + guestName + ", guestLastName=" + guestLastName + ", checkinDate=" + checkinDate + ", checkoutDate=" + checkoutDate + ", shared=" + shared
				+ ", language=" + language + ", email=" + email + ", guestNumber=" + guestNumber + ", gender=" + gender + ", reservationNumber=" + reservationNumber + '}';
	}

}
