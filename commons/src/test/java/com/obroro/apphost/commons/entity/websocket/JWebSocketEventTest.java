/*
 * Checks that every kind of JWebSocketEvent survives a trip through its JSON payload, and that the
 * PBX tickets take their fields from a lodging and an extension. The round-trip test builds one
 * event per factory, fifteen in all. It writes each payload to JSON, reads it into a fresh event,
 * and requires the same payload class and identical JSON back.
 */
package com.obroro.apphost.commons.entity.websocket;

import static org.junit.jupiter.api.Assertions.*;

import com.obroro.apphost.commons.entity.JAlarmClock;
import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JExtension;
import com.obroro.apphost.commons.entity.JGuestDetail;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.EAlarmStatus;
import com.obroro.apphost.commons.entity.enums.EEvent;
import com.obroro.apphost.commons.entity.enums.ELanguage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class JWebSocketEventTest {

	private static JExtension extension(String number) {
		JExtension ext = new JExtension();
		ext.setExtensionNumber(number);
		return ext;
	}

	/**
	 * Each room gets a single extension numbered 2 followed by the room number, so room 101 has
	 * extension 2101, which the room change check reads back.
	 */
	private static JRoom room(String number) {
		JRoom room = new JRoom(number);
		room.setExtensions(Collections.singletonList(extension("2" + number)));
		return room;
	}

	@Test
	void everyEventPayloadComesBackFromJson() throws Exception {
		JCDR cdr = new JCDR();
		cdr.setSource("101");
		cdr.setCost(1.5f);
		JHostingDto hosting = new JHostingDto();
		hosting.setGuestName("Ana");
		hosting.setGuestNumber(new JGuestDetail(2, 1));
		JMinibarTicket minibar = new JMinibarTicket();
		minibar.setTickets(Arrays.asList(new JMinibar("5", 2)));
		JAlarmClock alarm = new JAlarmClock();
		alarm.setRoom(room("101"));
		alarm.setDateTime(new DateTime(2024, 3, 5, 7, 0));
		JHosting lodging = new JHosting();
		lodging.setRoom(room("101"));
		lodging.setLanguage(ELanguage.SPANISH);

		// The order matters: index 4 is the alarm clock event and index 6 the room change event,
		// and both are read again after the loop.
		List<JWebSocketEvent> events = Arrays.asList(
				JWebSocketEvent.billingEvent(cdr),
				JWebSocketEvent.checkinEvent(room("101"), hosting),
				JWebSocketEvent.roomStatusEvent(new JRoomStatusTicket("101", "7", "2")),
				JWebSocketEvent.minibarEvent(minibar),
				JWebSocketEvent.alarmClockEvent(alarm),
				JWebSocketEvent.checkoutEvent(room("101")),
				JWebSocketEvent.roomChangeEvent(room("101"), room("102"), "noise", hosting),
				JWebSocketEvent.roomChangeGuestEvent(room("101"), hosting),
				JWebSocketEvent.roomUpdateEvent(room("101")),
				JWebSocketEvent.roomNoteEvent(new JRoomNote("101", "late checkout")),
				JWebSocketEvent.pmsConnectionEvent(true),
				JWebSocketEvent.pbxCheckinEvent(JPBXCheckinTicket.fromLodgingAndExtension(extension("2101"), lodging, "101", "firstname")),
				JWebSocketEvent.pbxCheckoutEvent(new JPBXCheckoutTicket("2101", "101")),
				JWebSocketEvent.pbxExcludedRoomExtendionEvent(new JPBXCheckoutTicket("2102", "102")),
				JWebSocketEvent.mailboxEvent(extension("2101"), 3));

		for (JWebSocketEvent event : events) {
			String json = event.getPayloadAsJson();
			JWebSocketEvent read = new JWebSocketEvent();
			read.setPayloadAsJson(json);
			// The class check proves the adapter restored the concrete ticket type; comparing the
			// JSON again catches fields that were dropped or changed on the way.
			assertEquals(event.getPayload().getClass(), read.getPayload().getClass(), json);
			assertEquals(json, read.getPayloadAsJson());
		}

		JWebSocketEvent read = new JWebSocketEvent();
		read.setPayloadAsJson(events.get(6).getPayloadAsJson());
		JRoomChangeTicket change = (JRoomChangeTicket) read.getPayload();
		assertEquals("101", change.getRoomNumber());
		assertEquals("102", change.getDestination().getNumber());
		// The source room's extensions are expected as the text [2101], built from the helper's
		// single extension.
		assertEquals("[2101]", change.getSource().getExtensionsNumber());
		assertEquals("Ana", change.getHostingDto().getGuestName());
		read.setPayloadAsJson(events.get(4).getPayloadAsJson());
		// The alarm was built without a status, and it comes back as WAITING.
		assertEquals(EAlarmStatus.WAITING, ((JAlarmClockTicket) read.getPayload()).getStatus());
	}

	@Test
	void pbxTicketsAreBuilt() {
		JHosting lodging = new JHosting();
		lodging.setRoom(new JRoom("101"));
		lodging.setGuestName("Ana");
		lodging.setGuestLastName("Silva");
		lodging.setLanguage(ELanguage.ENGLISH);

		// The format lastname,firstname puts the surname first, behind the language prefix EN and
		// the room number, which gives EN101-Silva, Ana.
		JPBXCheckinTicket checkin = JPBXCheckinTicket.fromLodgingAndExtension(extension("2101"), lodging, "101", "lastname,firstname");
		assertEquals("2101", checkin.getExtension());
		assertEquals("101", checkin.getRoomNumber());
		assertEquals("EN101-Silva, Ana", checkin.getDisplayName());
		assertEquals("101", checkin.getEmailUser());
		// The e-mail user is the room number and the domain is hotel.com.br, though the lodging
		// sets neither.
		assertEquals("hotel.com.br", checkin.getEmailDomain());

		JPBXCheckoutTicket checkout = JPBXCheckoutTicket.fromExtension(extension("2101"), "101");
		assertEquals("2101", checkout.getExtension());
		assertEquals("101", checkout.getRoomNumber());

		// The mailbox event wraps the extension object itself together with the count of new
		// messages, 3.
		JWebSocketEvent mailbox = JWebSocketEvent.mailboxEvent(extension("2101"), 3);
		assertEquals(EEvent.PBX_MAILBOX, mailbox.getName());
		JPBXMailboxTicket ticket = (JPBXMailboxTicket) mailbox.getPayload();
		assertEquals("2101", ticket.getExtension().getExtensionNumber());
		assertEquals(3, ticket.getNewMessages());
	}
}
