package com.obroro.apphost.commons.entity.enums;

/**
 * Names of the events carried by JWebSocketEvent.
 */
public enum EEvent {

	CHARGING,
	CHECKIN,
	ROOM_STATUS,
	MINIBAR,
	ALARM_CLOCK,
	CHECKOUT,
	ROOM_CHANGE,
	DATA_CHANGE,
	ROOM_UPDATE,
	ROOM_NOTE,
	PMS_CONNECTION,
	PBX_CHECKIN,
	PBX_CHECKOUT,
	EXCLUDED_ROOM,
	PBX_MAILBOX
}
