/*
 * Represents a room by its number plus housekeeping, floor, bed, operation and note text, and
 * holds its extensions and guest stays. The extensions and guest lists start empty, and their
 * setters replace them outright. @JsonIgnore keeps extension data out of Jackson output, while
 * toString hand-builds a JSON-shaped string of the scalar text fields only.
 */
package com.obroro.apphost.commons.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JRoom extends ABaseEntity {
	private String number;
	private String numberOld;
	private String houseKeeperStatus;
	private List<JExtension> extensions = new ArrayList<>();
	private String note;
	private String floor;
	private String operation;
	private String doubleBed;
	private String singleBed;
	private String additionalBed;

	private List<JHosting> guest = new ArrayList<JHosting>();

	public JRoom() {
		// keep empty
	}

	/**
	 * Sets the inherited id only; number and the other fields stay null.
	 */
	public JRoom( Long id ) {
		this();
		this.id = id;
	}

	public JRoom( String number ) {
		this();
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber( String number ) {
		this.number = number;
	}

	@JsonIgnore
	public List<JExtension> getExtensions() {
		return extensions;
	}

	public void setExtensions( List<JExtension> extensions ) {
		this.extensions = extensions;
	}

	/**
	 * True when at least one extension is held; expects the list to be non-null.
	 */
	public boolean hasExtensions() {
		return !( extensions.isEmpty() );
	}

	public String getNumberOld() {
		return numberOld;
	}

	public void setNumberOld( String numberOld ) {
		this.numberOld = numberOld;
	}

	public String getHouseKeeperStatus() {
		return houseKeeperStatus;
	}

	public void setHouseKeeperStatus( String houseKeeperStatus ) {
		this.houseKeeperStatus = houseKeeperStatus;
	}

	public String getNote() {
		return note;
	}

	public void setNote( String note ) {
		this.note = note;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor( String floor ) {
		this.floor = floor;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation( String operation ) {
		this.operation = operation;
	}

	public void setDoubleBed( String doubleBed ) {
		this.doubleBed = doubleBed;
	}

	public String getDoubleBed() {
		return doubleBed;
	}

	public void setSingleBed( String singleBed ) {
		this.singleBed = singleBed;
	}

	public String getSingleBed() {
		return singleBed;
	}

	public String getAdditionalBed() {
		return additionalBed;
	}

	public void setAdditionalBed( String additionalBed ) {
		this.additionalBed = additionalBed;
	}

	public void setGuest( List<JHosting> guest ) {
		this.guest = guest;
	}

	public List<JHosting> getGuest() {
		return guest;
	}

	/**
	 * Collects each extension's number into an array and prints it with Arrays.toString, so
	 * numbers 201 and 202 give [201, 202] and an empty list gives [].
	 */
	@JsonIgnore
	public String getExtensionsNumber() {
		return Arrays.toString( extensions.stream().map( e -> e.getExtensionNumber() ).toArray( String[]::new ) );
	}

	/**
	 * Wraps every value in quotes, so a null field appears as the quoted text null; id, extensions
	 * and guest are left out.
	 */
	@Override
	public String toString() {
		return "{\"number\":\"" + number + "\", \"numberOld\":\"" + numberOld + "\", \"houseKeeperStatus\":\"" + houseKeeperStatus + "\", \"note\":\"" + note + "\", \"floor\":\"" + floor
				+ "\", \"operation\":\"" + operation + "\", \"doubleBed\":\"" + doubleBed + "\", \"singleBed\":\"" + singleBed + "\", \"additionalBed\":\"" + additionalBed + "\"}";
	}
}
