/*
 * Pins the exact line each ticket produces for each PMS: pipe-separated fields for MICROS, and
 * fixed-width columns for CMNET and DESBRAVADOR. Where a PMS or status has no format, the result
 * is an empty line or an UnsupportedOperationException, depending on the ticket.
 */
package com.obroro.apphost.commons.entity.websocket;

import static org.junit.jupiter.api.Assertions.*;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.enums.EAlarmStatus;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.EPMS;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class JPmsProtocolTest {

	@Test
	void chargingLines() {
		JCDR cdr = new JCDR();
		cdr.setDateTimeLong(new DateTime(2024, 3, 5, 10, 20, 30).getMillis());
		cdr.setSource("101");
		cdr.setDestination("5511999");
		cdr.setDuration(3725);
		cdr.setCallType(ECallType.LOCAL);
		cdr.setCost(1.5f);
		cdr.setTicketType(ETicketType.ORIGINATED);
		JChargingTicket ticket = new JChargingTicket(cdr);

		// The duration of 3725 seconds is written as DU010205, that is 1 h 2 min 5 s, and the cost
		// of 1.5 as TA150, in hundredths.
		assertEquals("PS|PTC|DA240305|TI102030|DD5511999|DU010205|RN101|SOL|TA150|", ticket.toPMSProtocol(EPMS.MICROS));
		// CMNET and DESBRAVADOR must give the same line; the room and the destination fill
		// fixed-width columns padded with spaces.
		String cmnet = "TAR 101  05/03/2024 10:20:30 010205 5511999              O";
		assertEquals(cmnet, ticket.toPMSProtocol(EPMS.CMNET));
		assertEquals(cmnet, ticket.toPMSProtocol(EPMS.DESBRAVADOR));
		assertThrows(UnsupportedOperationException.class, () -> ticket.toPMSProtocol(EPMS.NONE));
	}

	@Test
	void alarmClockLines() {
		JAlarmClockTicket alarm = new JAlarmClockTicket();
		alarm.setRoomNumber("101");
		alarm.setDateTime(new DateTime(2024, 3, 5, 7, 0).toString());

		alarm.setStatus(EAlarmStatus.SCHEDULED);
		assertEquals("WR|RN101|DA240305|TI070000|", alarm.toPMSTicket(EPMS.MICROS));
		// The CMNET alarm line carries only hours and minutes, while MICROS keeps the seconds in
		// TI070000.
		assertEquals("WUPP 101  05/03/2024 07:00", alarm.toPMSTicket(EPMS.CMNET));
		alarm.setStatus(EAlarmStatus.CANCELED);
		// A canceled alarm changes the CMNET prefix to CWUPS; WAITING below has no line at all and
		// throws.
		assertEquals("CWUPS 101  05/03/2024 07:00", alarm.toPMSTicket(EPMS.CMNET));
		alarm.setStatus(EAlarmStatus.ANSWERED);
		assertEquals("WA|RN101|DA240305|TI070000|ASOK|", alarm.toPMSTicket(EPMS.MICROS));
		assertEquals("RWUP 101  05/03/2024 07:00 AOK", alarm.toPMSTicket(EPMS.CMNET));
		alarm.setStatus(EAlarmStatus.WAITING);
		assertThrows(UnsupportedOperationException.class, () -> alarm.toPMSTicket(EPMS.MICROS));
	}

	@Test
	void roomStatusAndMinibarLines() {
		JRoomStatusTicket status = new JRoomStatusTicket("101", "12345", "2");
		// The CMNET line keeps only the first four characters of the user code 12345, as a fixed
		// four-character field.
		assertEquals("RST 101  1234 2", status.toPMSTicket(EPMS.CMNET));
		assertEquals("RE|RN101|RS2|", status.toPMSTicket(EPMS.MICROS));
		assertEquals("", status.toPMSTicket(EPMS.NONE));

		JMinibarTicket minibar = new JMinibarTicket();
		minibar.setRoomNumber("101");
		minibar.setUserCode("7");
		minibar.setTickets(Arrays.asList(new JMinibar("5", 2), new JMinibar("12", 10)));
		// One minibar ticket yields one line per item, with the item code and quantity in fixed
		// columns; the MICROS line embeds the current date and time, so only its shape is matched.
		assertEquals(Arrays.asList("FRI 101  7    5   2 ", "FRI 101  7    12  10"), minibar.toPMSTicket(EPMS.CMNET));
		assertTrue(minibar.toPMSTicket(EPMS.MICROS).get(0).matches("PS\\|RN101\\|PTM\\|MA5\\|M#2\\|DA\\d{6}\\|TI\\d{6}\\|"));
		assertEquals("", new JMinibar("5", 1).toPMSTicket(EPMS.NONE, "7", "101"));
	}
}
