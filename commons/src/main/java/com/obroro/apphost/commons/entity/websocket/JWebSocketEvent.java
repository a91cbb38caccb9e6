/*
 * Wraps one ticket in an event envelope that names its kind with an EEvent and stamps its creation
 * time. Static factories pair each event name with the ticket class it carries, building the
 * ticket from entities where needed. Every instance builds its own Gson, which routes JBaseTicket
 * values through JPayloadAdapter and writes Joda DateTime values as date-only strings.
 * getPayloadAsJson and setPayloadAsJson use that Gson to move the payload to and from JSON text.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.JAlarmClock;
import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JExtension;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.apphost.commons.entity.adapter.JPayloadAdapter;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.EEvent;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * This object (JWebSocketEvent) must be transported as the communication
 * protocol used to addres events, errors, actions and other types of
 * information. It must contain a valid EEvent
 * {@linkplain com.obroro.apphost.commons.entity.enums.EEvent enumerator} and
 * a timestamp.
 *
 * @see EEvent
 */
public class JWebSocketEvent extends ABaseEntity {

    /**
     * A useful utility Gson object used divide instance payload in multiple
     * classes.
     */
    private Gson gson;

    /**
     * The name of the event described in the instance. This will point what is
     * inside instance payload.
     *
     * @see EEvent
     */
    private EEvent name;

    /**
     * No constructor or factory here sets it; it stays null until setSessionId is called.
     */
    private String sessionId;

    /**
     * Instance time of its creation.
     */
    private long timestamp;

    /**
     * Data inside the instance. Point its value to an object that is correctly
     * addressed by name.
     */
    private JBaseTicket payload;

    /**
     * Each factory fixes the pairing between an EEvent name and its payload type; billingEvent
     * builds a JChargingTicket from the call record under CHARGING.
     */
    public static JWebSocketEvent billingEvent(JCDR cdr) {
        return new JWebSocketEvent(EEvent.CHARGING, new JChargingTicket(cdr));
    }

    public static JWebSocketEvent checkinEvent(JRoom room, JHostingDto hosting) {
        return new JWebSocketEvent(EEvent.CHECKIN, new JCheckinTicket(room, hosting));
    }

    public static JWebSocketEvent roomStatusEvent(JRoomStatusTicket ticket) {
        return new JWebSocketEvent(EEvent.ROOM_STATUS, ticket);
    }

    public static JWebSocketEvent minibarEvent(JMinibarTicket ticket) {
        return new JWebSocketEvent(EEvent.MINIBAR, ticket);
    }

    /**
     * The alarm entity builds its own ticket through toAlarmClockTicket before it is wrapped.
     */
    public static JWebSocketEvent alarmClockEvent(JAlarmClock alarmClock) {
        return new JWebSocketEvent(EEvent.ALARM_CLOCK, alarmClock.toAlarmClockTicket());
    }

    public static JWebSocketEvent checkoutEvent(JRoom room) {
        return new JWebSocketEvent(EEvent.CHECKOUT, new JCheckoutTicket(room));
    }

    public static JWebSocketEvent roomChangeEvent(JRoom source, JRoom destination, String reason, JHostingDto hostingDto) {
        return new JWebSocketEvent(EEvent.ROOM_CHANGE, new JRoomChangeTicket(source, destination, reason, hostingDto));
    }

    /**
     * Sends the same JCheckinTicket shape as checkinEvent but under DATA_CHANGE, so receivers must
     * check the name rather than the payload type to tell them apart.
     */
    public static JWebSocketEvent roomChangeGuestEvent(JRoom room, JHostingDto hosting) {
        return new JWebSocketEvent(EEvent.DATA_CHANGE, new JCheckinTicket(room, hosting));
    }

    public static JWebSocketEvent roomUpdateEvent(JRoom room) {
        return new JWebSocketEvent(EEvent.ROOM_UPDATE, new JRoomUpdateTicket(room));
    }

    public static JWebSocketEvent roomNoteEvent(JRoomNote note) {
        return new JWebSocketEvent(EEvent.ROOM_NOTE, note);
    }

    public static JWebSocketEvent pmsConnectionEvent(boolean isConnected) {
        return new JWebSocketEvent(EEvent.PMS_CONNECTION, new JPMSConnectionStatus(isConnected));
    }

    public static JWebSocketEvent pbxCheckinEvent(JPBXCheckinTicket checkinTicket) {
        return new JWebSocketEvent(EEvent.PBX_CHECKIN, checkinTicket);
    }

    public static JWebSocketEvent pbxCheckoutEvent(JPBXCheckoutTicket checkoutTicket) {
        return new JWebSocketEvent(EEvent.PBX_CHECKOUT, checkoutTicket);
    }

    /**
     * Reuses the checkout ticket shape under EXCLUDED_ROOM; only the name tells it apart from
     * pbxCheckoutEvent.
     */
    public static JWebSocketEvent pbxExcludedRoomExtendionEvent(JPBXCheckoutTicket checkoutTicket) {
        return new JWebSocketEvent(EEvent.EXCLUDED_ROOM, checkoutTicket);
    }

    /**
     * newMessages is unboxed into the ticket's int constructor, so a null count throws
     * NullPointerException.
     */
    public static JWebSocketEvent mailboxEvent(JExtension extension, Integer newMessages) {
        return new JWebSocketEvent(EEvent.PBX_MAILBOX, new JPBXMailboxTicket(extension, newMessages));
    }

    public JWebSocketEvent(EEvent name, JBaseTicket payload) {
        // Runs the no-argument constructor first, so gson and timestamp are set before name and
        // payload are assigned.
        this();
        this.name = name;
        this.payload = payload;
    }

    public JWebSocketEvent() {
        GsonBuilder builder = new GsonBuilder();
        // Serializing or parsing through the declared JBaseTicket type hands the work to
        // JPayloadAdapter for every payload subtype.
        builder.registerTypeAdapter(JBaseTicket.class, new JPayloadAdapter());
        builder.registerTypeAdapter(DateTime.class, new JsonSerializer<DateTime>() {
            @Override
            public JsonElement serialize(DateTime t, Type type, JsonSerializationContext jsc) {
                // Writes only year, month and day, so the time of day is dropped and a round trip
                // through this Gson yields midnight in the reader's default zone.
                return new JsonPrimitive(t.toString("yyyy-MM-dd"));
            }
        });
        builder.registerTypeAdapter(DateTime.class, new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
                // Joda's string constructor uses its ISO parser, which accepts both the date-only
                // form written above and full timestamps.
                return new DateTime(je.getAsJsonPrimitive().getAsString());
            }
        });

        this.gson = builder.create();
        // Creation time in epoch milliseconds; setTimestamp can replace it afterwards.
        this.timestamp = System.currentTimeMillis();
    }

    public EEvent getName() {
        return name;
    }

    public void setName(EEvent name) {
        this.name = name;
    }

    /**
     * Compares by identity, which is exact for enum constants; a null name yields false.
     */
    public boolean isChargingEvent() {
        return this.name == EEvent.CHARGING;
    }

    public boolean isRoomChange() {
        return this.name == EEvent.ROOM_CHANGE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JBaseTicket getPayload() {
        return payload;
    }

    @JsonIgnore
    public String getPayloadAsJson() {
        return gson.toJson(payload, JBaseTicket.class);
    }

    public void setPayloadAsJson(String payload) {
        // Replaces the payload with whatever subtype JPayloadAdapter rebuilds from the text.
        this.payload = gson.fromJson(payload, JBaseTicket.class);
    }

    public void setPayload(JBaseTicket payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Built from name, timestamp and the payload's own toString; sessionId is left out.
        return "JWebSocketEvent{"
                + "name=" + name
                + ", timestamp=" + timestamp
                + ", payload=" + payload.toString()
                + '}';
    }
}
