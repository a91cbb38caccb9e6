/*
 * Builds the text messages each property-management protocol expects for call charging tickets and
 * wake-up alarm tickets, with one constant per protocol. Each constant stores a Joda date-time
 * pattern and overrides the four abstract formatters. The alarm formatters and the MICROS charging
 * formatter embed that pattern, while the CMNET and DESBRAVADOR charging lines use a fixed pattern
 * with seconds. The alarm-result formatters pass the constant itself, so the status can pick that
 * protocol's abbreviation.
 */
package com.obroro.apphost.commons.entity.enums;

import com.obroro.apphost.commons.entity.websocket.JAlarmClockTicket;
import com.obroro.apphost.commons.entity.websocket.JChargingTicket;
import com.obroro.apphost.commons.util.JStringUtils;

import java.util.stream.Stream;

import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public enum EPMS {

	NONE("") {
		@Override
		public String parseChargingProtocol(JChargingTicket ticket) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		String getAlarmResultProtocol(JAlarmClockTicket alarm) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	},
	/**
	 * The quoted literals make the date and time fields carry their own delimiters, so alarm
	 * messages append the pattern straight after the room number: room 101 yields WR|RN101|DA,
	 * then yyMMdd, |TI, HHmmss and a closing pipe.
	 */
	MICROS("'|DA'yyMMdd'|TI'HHmmss'|'") {

		@Override
		public String parseChargingProtocol(JChargingTicket ticket) {

			// Hours, minutes and seconds print as two-digit fields with no separator, and zero
			// fields still print as 00, so a 1 h 5 min 9 s duration becomes 010509.
			final PeriodFormatter formatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours()
				.printZeroAlways().minimumPrintedDigits(2).appendMinutes()
				.printZeroAlways().minimumPrintedDigits(2).appendSeconds()
				.toFormatter();

			// Cost is sent as whole hundredths rounded by Math.round, so 0.456 becomes 46, and the
			// call type supplies its own MICROS abbreviation.
			return "PS"
					+ "|PTC" + ticket.getDateTimeObject().toString(getDateTimePattern())
					+ "DD" + ticket.getDestination()
					+ "|DU"+ ticket.getDurationAsObject().toString(formatter)
					+ "|RN" + ticket.getSource()
					+ "|SO"+ ticket.getCallType().getMicrosAbbr()
					+ "|TA"+ Math.round(ticket.getCost() * 100)
					+ "|";
		}

		@Override
		String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
			return "WR|RN"
					+ alarm.getRoomNumber()
					+ alarm.getDateTimeObject().toString(getDateTimePattern());
		}

		@Override
		String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
			return "WC|RN"
					+ alarm.getRoomNumber()
					+ alarm.getDateTimeObject().toString(getDateTimePattern());
		}

		@Override
		String getAlarmResultProtocol(JAlarmClockTicket alarm) {
			// Uses the same layout as a scheduled alarm under the WA tag, then adds the status
			// abbreviation for this protocol and a closing pipe.
			return "WA|RN"
					+ alarm.getRoomNumber()
					+ alarm.getDateTimeObject().toString(getDateTimePattern())
					+ alarm.getStatus().toPmsAbbr(this)
					+ "|";
		}
	},
	CMNET("dd/MM/yyyy' 'HH:mm") {

		@Override
		public String parseChargingProtocol(JChargingTicket ticket) {

			final PeriodFormatter formatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours()
				.printZeroAlways().minimumPrintedDigits(2).appendMinutes()
				.printZeroAlways().minimumPrintedDigits(2).appendSeconds()
				.toFormatter();

			// Builds a space-separated line: the source with width 4 and the destination with
			// width 20, both through completeWhiteSpaceRight, then a timestamp with seconds, the
			// duration as HHmmss digits and the ticket type's CMNET code, such as O for an
			// originated call.
			return "TAR "
				+ JStringUtils.completeWhiteSpaceRight(ticket.getSource(), 4)
				+ " " + ticket.getDateTimeObject().toString("dd/MM/yyyy' 'HH:mm:ss")
				+ " " + ticket.getDurationAsObject().toString(formatter)
				+ " " + JStringUtils.completeWhiteSpaceRight(ticket.getDestination(), 20)
				+ " " + ticket.getTicketType().getCmNetAbbr();
		}

		@Override
		String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
			// Scheduled, canceled and result messages share one layout: a keyword, the room number
			// with width 4, then the alarm time as dd/MM/yyyy HH:mm.
			return "WUPP "
				+ JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
				+ " " + alarm.getDateTimeObject().toString(getDateTimePattern());
		}

		@Override
		String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
			return "CWUPS "
				+ JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
				+ " " + alarm.getDateTimeObject().toString(getDateTimePattern());
		}

		@Override
		String getAlarmResultProtocol(JAlarmClockTicket alarm) {
			return "RWUP "
				+ JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
				+ " " + alarm.getDateTimeObject().toString(getDateTimePattern())
				+ " " + alarm.getStatus().toPmsAbbr(this);
		}
	},
	DESBRAVADOR("dd/MM/yyyy' 'HH:mm") {

		@Override
		public String parseChargingProtocol(JChargingTicket ticket) {

			final PeriodFormatter formatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours()
				.printZeroAlways().minimumPrintedDigits(2).appendMinutes()
				.printZeroAlways().minimumPrintedDigits(2).appendSeconds()
				.toFormatter();

			// Produces the same line as CMNET, including the CMNET ticket-type codes.
			return "TAR "
				+ JStringUtils.completeWhiteSpaceRight(ticket.getSource(), 4)
				+ " " + ticket.getDateTimeObject().toString("dd/MM/yyyy' 'HH:mm:ss")
				+ " " + ticket.getDurationAsObject().toString(formatter)
				+ " " + JStringUtils.completeWhiteSpaceRight(ticket.getDestination(), 20)
				+ " " + ticket.getTicketType().getCmNetAbbr();
		}

		@Override
		String getScheduledAlarmProtocol(JAlarmClockTicket alarm) {
			return "WUPP "
				+ JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
				+ " " + alarm.getDateTimeObject().toString(getDateTimePattern());
		}

		@Override
		String getCanceledAlarmProtocol(JAlarmClockTicket alarm) {
			return "CWUPS "
				+ JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
				+ " " + alarm.getDateTimeObject().toString(getDateTimePattern());
		}

		@Override
		String getAlarmResultProtocol(JAlarmClockTicket alarm) {
			return "RWUP "
				+ JStringUtils.completeWhiteSpaceRight(alarm.getRoomNumber(), 4)
				+ " " + alarm.getDateTimeObject().toString(getDateTimePattern())
				+ " " + alarm.getStatus().toPmsAbbr(this);
		}
	};

	private final String dateTimePattern;

	EPMS(String dateTimePattern) {
		this.dateTimePattern = dateTimePattern;
	}

	public String getDateTimePattern() {
		return dateTimePattern;
	}

	/**
	 * Matches the constant name exactly and with case sensitivity; an unknown name or null returns
	 * null instead of throwing as Enum.valueOf does.
	 */
	public static EPMS getEnum(String value) {
		return Stream.of(values())
				.filter((e) -> e.name().equals(value))
				.findAny().orElse(null);
	}

	abstract String getScheduledAlarmProtocol(JAlarmClockTicket alarm);

	abstract String getCanceledAlarmProtocol(JAlarmClockTicket alarm);

	abstract String getAlarmResultProtocol(JAlarmClockTicket alarm);

	public abstract String parseChargingProtocol(JChargingTicket ticket);
}
