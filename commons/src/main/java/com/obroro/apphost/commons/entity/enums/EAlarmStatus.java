/*
 * Lists alarm-clock statuses, each with a numeric code and two PMS abbreviations. Some statuses
 * turn a JAlarmClockTicket into PMS protocol text by delegating to the given EPMS. SCHEDULED and
 * CANCELED use their own EPMS methods, while ANSWERED, BUSY and NOT_ANSWERED share
 * getAlarmResultProtocol.
 */
package com.obroro.apphost.commons.entity.enums;

import com.obroro.apphost.commons.entity.websocket.JAlarmClockTicket;

import java.util.stream.Stream;

public enum EAlarmStatus implements IEnumValue{
	
	/**
	 * WAITING and AWAKENED have empty abbreviations and no override, so calling
	 * parseAlarmClockTicket on them throws UnsupportedOperationException.
	 */
	WAITING(1, "", ""),
	SCHEDULED(2, "", ""){
		@Override
		public String parseAlarmClockTicket(JAlarmClockTicket alarm, EPMS pms) {
			return pms.getScheduledAlarmProtocol(alarm);
		}
	},
	AWAKENED(3, "", ""),
	CANCELED(4, "", ""){
		@Override
		public String parseAlarmClockTicket(JAlarmClockTicket alarm, EPMS pms) {
			return pms.getCanceledAlarmProtocol(alarm);
		}
	},
	ANSWERED(5, "ASOK","AOK"){
		@Override
		public String parseAlarmClockTicket(JAlarmClockTicket alarm, EPMS pms) {
			return pms.getAlarmResultProtocol(alarm);
		}
	},
	BUSY(6, "ASBY","ABY"){
		@Override
		public String parseAlarmClockTicket(JAlarmClockTicket alarm, EPMS pms) {
			return pms.getAlarmResultProtocol(alarm);
		}
	},
	NOT_ANSWERED(7, "ASNR","ANR"){
		@Override
		public String parseAlarmClockTicket(JAlarmClockTicket alarm, EPMS pms) {
			return pms.getAlarmResultProtocol(alarm);
		}
	};
	
	private final int value;
	private final String microsAbbr;
	private final String cmnetAbbr;
	
	private EAlarmStatus(int value, String microsAbbr, String cmnetAbbr) {
		this.value = value;
		this.microsAbbr = microsAbbr;
		this.cmnetAbbr = cmnetAbbr;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
	/**
	 * Overloads the generated valueOf(String) and returns null for an unknown code, e.g.
	 * valueOf(8).
	 */
	public static EAlarmStatus valueOf(int value) {
		return Stream.of(EAlarmStatus.values()).filter(e -> e.getValue() == value).findAny().orElse(null);
	}

	/**
	 * For example, BUSY gives ASBY for MICROS and ABY for CMNET; any other EPMS, or null, yields
	 * an empty string.
	 */
	public String toPmsAbbr(EPMS pms) {
		if(pms == EPMS.MICROS) return microsAbbr;
		if(pms == EPMS.CMNET) return cmnetAbbr;
		return "";
	}
	
	public String parseAlarmClockTicket(JAlarmClockTicket alarm, EPMS pms) {
		throw new UnsupportedOperationException("Esse status não pode ser convertido para um protocolo de PMS");
	}
}
