/*
 * Tests the settings defaults and alarm snoozing. JProperty must fall back to each EPropertyName
 * default on blank input, and JAlarmClock must move its time one minute per snooze while its
 * ticket keeps the first time.
 */
package com.obroro.apphost.commons.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.obroro.apphost.commons.entity.dto.JAlarmClockDto;
import com.obroro.apphost.commons.entity.enums.EAlarmStatus;
import com.obroro.apphost.commons.entity.enums.EPropertyName;
import com.obroro.apphost.commons.exceptions.JDTOParseException;
import com.obroro.apphost.commons.util.JPasswordUtils;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class JEntityTest {

	@Test
	void settingsFallBackToTheirDefault() {
		// A single space counts as blank, so the CTI_PORT default of 80 is returned.
		assertEquals("80", JProperty.of(EPropertyName.CTI_PORT, " ").getValue());
		assertEquals("8080", JProperty.of(EPropertyName.CTI_PORT, "8080").getValue());
		assertEquals("NONE", JProperty.withEmptyValue(EPropertyName.PMS).getValue());
		assertEquals(EPropertyName.SMTP_PORT, JProperty.withDefaultValue(EPropertyName.getEnum("SMTP_PORT")).getName());
		// The admin password default is expected to be the hash of master, and the next line
		// checks that the plain word is not stored.
		assertEquals(JPasswordUtils.hashPassword("master"), JProperty.withDefaultValue(EPropertyName.ADMIN_PASSWORD).getValue());
		assertNotEquals("master", EPropertyName.ADMIN_PASSWORD.getDefaultValue());
		assertNull(JProperty.of(null, "x"));
	}

	@Test
	void alarmClockSnoozesThreeTimes() {
		JAlarmClockDto dto = new JAlarmClockDto();
		dto.setDateTime(new DateTime(2024, 3, 5, 7, 0).toString());
		JAlarmClock alarm = JAlarmClock.fromDto(dto);
		alarm.setRoom(new JRoom("101"));

		alarm.snooze();
		alarm.snooze();
		assertTrue(alarm.hasRemainingAttempts());
		// Two snoozes from 07:00 give 07:02, one minute each, yet the ticket still reports 07:00;
		// a third snooze uses up the attempts.
		assertEquals(new DateTime(2024, 3, 5, 7, 2).getMillis(), alarm.getDateTime().getMillis());
		assertEquals(new DateTime(2024, 3, 5, 7, 0).toString(), alarm.toAlarmClockTicket().getDateTime());
		alarm.snooze();
		assertFalse(alarm.hasRemainingAttempts());

		JAlarmClockDto back = alarm.toDto();
		assertEquals(new DateTime(2024, 3, 5, 7, 3).toString(), back.getDateTime());
		assertEquals(EAlarmStatus.WAITING, back.getStatus());
		// A null DTO and text that DateTime cannot parse must both fail as JDTOParseException.
		assertThrows(JDTOParseException.class, () -> JAlarmClock.fromDto(null));
		dto.setDateTime("tomorrow");
		assertThrows(JDTOParseException.class, () -> JAlarmClock.fromDto(dto));
	}
}
