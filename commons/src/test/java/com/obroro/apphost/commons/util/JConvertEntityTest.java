/*
 * Tests the converters between CDR and hosting entities and their DTOs. It covers a full CDR round
 * trip, a hosting DTO with a text date and a language code, and the source and destination swap
 * for received calls. It also checks date text parsed on several threads at once.
 */
package com.obroro.apphost.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JGuestDetail;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class JConvertEntityTest {

	@Test
	void cdrGoesToDtoAndBack() {
		DateTime when = new DateTime(2024, 3, 5, 10, 20, 30, 0);
		JCDR cdr = new JCDR();
		cdr.setId(7L);
		cdr.setLinkedId("1234.56");
		cdr.setDateTime(when);
		cdr.setDateTimeLong(when.getMillis());
		cdr.setSource("101");
		cdr.setDestination("5511999");
		cdr.setDuration(65);
		cdr.setCost(1.5f);
		cdr.setCallType(ECallType.CELL_PHONE);
		cdr.setTicketType(ETicketType.ORIGINATED);

		JCDRDto dto = JConvertEntityToEntityDto.cdrToCdrDto(cdr);
		// The cost goes to text as 1.5 and must come back as the float 1.5.
		assertEquals("1.5", dto.getCost());
		assertEquals(7L, dto.getId());

		JCDR back = JConvertEntityDtoToEntity.cdrDtoToCdr(dto);
		assertEquals(7L, back.getId());
		assertEquals(when.getMillis(), back.getDateTimeLong());
		assertEquals(when, back.getDateTime());
		// The linked id 1234.56 is not kept; the result is expected to be the protocol number
		// generated from 123456, its digits without the dot.
		assertEquals(JProtocolGenerator.generate(123456L), back.getLinkedId());
		assertEquals("101", back.getSource());
		assertEquals("5511999", back.getDestination());
		assertEquals(65, back.getDuration());
		assertEquals(1.5f, back.getCost());
		assertEquals(ECallType.CELL_PHONE, back.getCallType());
		assertEquals(ETicketType.ORIGINATED, back.getTicketType());
	}

	@Test
	void hostingDtoBecomesHosting() throws Exception {
		JHostingDto dto = new JHostingDto();
		dto.setGuestName("Ana");
		dto.setCheckinDate("2024-03-05");
		dto.setLanguage("E");
		dto.setGuestNumber(new JGuestDetail(2, 1));
		dto.setNumberReservation("R1");

		JHosting hosting = JConvertEntityDtoToEntity.hostingDtoToHosting(dto);
		assertEquals("Ana", hosting.getGuestName());
		// A date-only check-in becomes midnight of that day, the unset check-out stays null, and
		// the language code E maps to ENGLISH.
		assertEquals(new DateTime(2024, 3, 5, 0, 0), hosting.getCheckinDate());
		assertNull(hosting.getCheckoutDate());
		assertEquals(ELanguage.ENGLISH, hosting.getLanguage());
		// The DTO's numberReservation is read back as reservationNumber.
		assertEquals("R1", hosting.getReservationNumber());
		assertTrue(hosting.toString().contains("adults=2, children=1"));
	}

	@Test
	void fluxReceivedSwapsSourceAndDestination() {
		JCDRDto dto = new JCDRDto();
		dto.setDateTime(0L);
		dto.setSource("5511999");
		dto.setDestination("101");
		dto.setTicketType(ETicketType.RECEIVED);
		// For a RECEIVED ticket, source and destination are swapped so that extension 101 becomes
		// the source; ORIGINATED keeps them as given.
		JCDR cdr = JConvertEntityDtoToEntity.cdrDtoFluxToCdrSrcByDst(dto);
		assertEquals("101", cdr.getSource());
		assertEquals("5511999", cdr.getDestination());
		dto.setTicketType(ETicketType.ORIGINATED);
		assertEquals("5511999", JConvertEntityDtoToEntity.cdrDtoFluxToCdrSrcByDst(dto).getSource());
		dto.setDuration(65);
		dto.setDuration_ticket(50);
		// cdrDtoFluxToCdr must copy duration_ticket as its own value, 50, and not the call
		// duration of 65.
		assertEquals(50, JConvertEntityDtoToEntity.cdrDtoFluxToCdr(dto).getDuration_ticket());
	}

	/**
	 * Runs 400 conversions on four threads, each checked against the millis a fresh
	 * SimpleDateFormat gives on the test thread, so parse state shared between threads would show
	 * up as a false result.
	 */
	@Test
	void asteriskDatesParseRightOnSeveralThreads() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			List<Future<Boolean>> results = new ArrayList<>();
			for (int i = 0; i < 400; i++) {
				// i varies the year, month, day and minute; for example, i = 13 gives 2013-02-14
				// 10:13:00.
				String date = String.format("20%02d-%02d-%02d 10:%02d:00", i % 30, i % 12 + 1, i % 28 + 1, i % 60);
				long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
				results.add(pool.submit(() -> {
					JCDRDto dto = new JCDRDto();
					dto.setDateStart(date);
					dto.setDateAnswer(date);
					dto.setDateEnd(date);
					dto.setSource("101");
					dto.setDestination("102");
					JCDR cdr = JConvertEntityDtoToEntity.cdrDtoAsteriskToCdr(dto);
					return cdr.getStart() != null && cdr.getStart().getMillis() == expected && cdr.getEnd().getMillis() == expected;
				}));
			}
			for (Future<Boolean> result : results)
				assertTrue(result.get());
		} finally {
			pool.shutdown();
		}
	}
}
