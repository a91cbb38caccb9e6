/*
 * Maps call categories to a numeric code and a one-letter abbreviation, with a lookup by either
 * one.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ECallType implements IEnumValue {
	
	LOCAL(1, "L"), 
	INTERNATIONAL(2, "I"), 
	CELL_PHONE(3, "C"),
	INTER_URBAN(4, "D");

	private final int value;
	private final String microsAbbr;
	

	private ECallType(int value, String microsAbbr) {
		this.value = value;
		this.microsAbbr = microsAbbr;
		
	}
	
	public static ECallType valueOf(int value) {
		return Stream.of(ECallType.values()).filter(e -> e.value == value).findAny().orElse(null);
	}

	/**
	 * Exact, case-sensitive match on the abbreviation: "D" gives INTER_URBAN, while "d", an
	 * unknown letter or null gives null.
	 */
	public static ECallType valueOfType(String value) {
		return Stream.of(ECallType.values()).filter(e -> e.microsAbbr.equals(value)).findAny().orElse(null);
	}

	@Override
	public int getValue() {
		return value;
	}

	public String getMicrosAbbr() {
		return microsAbbr;
	}
	
}
