/*
 * Classifies call tickets by direction and by whether they were transferred. Each kind gets a
 * numeric code plus three text codes, used for the CMNET, Asterisk and flux formats. Each lookup
 * scans every constant and returns null when none matches.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ETicketType implements IEnumValue {

	ORIGINATED(1, "O", "SAIDA", "output"),
	RECEIVED(2, "R", "ENTRADA", "input"),
	INTERNAL(3, "I", "INTERNA", "internal"),
	ORIGINATED_TRANSF(4, "OT", "SAIDA_TRANSF", "output-transf"),
	RECEIVED_TRANSF(5, "RT", "ENTRADA_TRANSF", "input-transf"),
	INTERNAL_TRANSF(6, "IT", "INTERNA_TRANSF", "internal-transf"),
	UNKNOW(7, "U", "DESCONHECIDA", "unknow");

	private final int value;
	private final String cmNetAbbr;
	private final String asteriskAbbr;
	private final String fluxAbbr;

	private ETicketType(int value, String cmNetAbbr, String asteriskAbbr, String fluxAbbr) {
		this.value = value;
		this.cmNetAbbr = cmNetAbbr;
		this.asteriskAbbr = asteriskAbbr;
		this.fluxAbbr = fluxAbbr;
	}

	/**
	 * Overloads the implicit valueOf(String); codes run from 1 to 7, so 0 or 8 returns null.
	 */
	public static ETicketType valueOf(int value) {
		return Stream.of(ETicketType.values())
			.filter((e) -> e.value == value)
			.findAny().orElse(null);
	}

	@Override
	public int getValue() {
		return value;
	}

	public String getCmNetAbbr() {
		return cmNetAbbr;
	}

	public String getAsteriskAbbr() {
		return asteriskAbbr;
	}

	/**
	 * Matches the CMNET abbreviation exactly, so "OT" gives ORIGINATED_TRANSF and a lower-case "o"
	 * gives null.
	 */
	public static ETicketType valueOfType(final String value) {
		return Stream.of(ETicketType.values())
			.filter((e) -> e.cmNetAbbr.equals(value))
			.findAny().orElse(null);
	}

	public static ETicketType valueOfTypeAsterisk(final String value) {
		return Stream.of(ETicketType.values())
			.filter((e) -> e.asteriskAbbr.equals(value))
			.findAny().orElse(null);
	}

	public static ETicketType valueOfTypeFlux(final String value) {
		return Stream.of(ETicketType.values())
			.filter((e) -> e.fluxAbbr.equals(value))
			.findAny().orElse(null);
	}
}
