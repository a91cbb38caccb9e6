/*
 * Names the kinds of integration events, and each constant overrides toString with a readable
 * label. name() and valueOf(String) still use the constant identifiers, so the labels cannot be
 * passed to valueOf. Java derives ordinal() and the natural ordering from declaration order, so
 * inserting or reordering constants changes both.
 */
package com.obroro.apphost.commons.entity.enums;

public enum EIntegrationLog {

    /**
     * Every label in this enum is distinct, so a label identifies one constant. A reverse lookup
     * by label would have to scan values() and compare toString, since valueOf accepts only
     * identifiers.
     */
    PROTOCOL {
        @Override
        public String toString() {
            return "Event system";
        }
    }, 
    CHECKIN {
        @Override
        public String toString() {
            return "Check-In";
        }
    },
    CHECKOUT {
        @Override
        public String toString() {
            return "Check-Out";
        }
    },
    ROOM_STATUS {
        @Override
        public String toString() {
            return "Room Status";
        }
    },
    MINIBAR {
        @Override
        public String toString() {
            return "Minibar";
        }
    },
    ALARM_PMS {
        @Override
        public String toString() {
            return "Alarm clock scheduled by PMS";
        }
    },
    ALARM_CANCEL_PMS {
        @Override
        public String toString() {
            return "Alarm clock canceled by PMS";
        }
    },
    ALARM_PBX {
        @Override
        public String toString() {
            return "Alarm clock scheduled by PBX";
        }
    },
    ALARM_CANCEL_PBX {
        @Override
        public String toString() {
            return "Alarm clock canceled by PBX";
        }
    },
    ROOM_MOVE {
        @Override
        public String toString() {
            return "Room Move";
        }
    },
    CHARGING {
        @Override
        public String toString() {
            return "Bilhete de tarifação";
        }
    },
    BUFFER {
        @Override
        public String toString() {
            return "Ticket sent from buffer";
        }
    },
    EXCLUDED_BUFFER {
        @Override
        public String toString() {
            return "Ticket excluded from buffer";
        }
    },
    REINVITE_BUFFER {
        @Override
        public String toString() {
            return "Ticket re-invite from buffer";
        }
    },
    MAILBOX {
        @Override
        public String toString() {
            return "PBX mailbox";
        }
    },
    EXTENSIONS {
        @Override
        public String toString() {
            return "Extensions PBX";
        }
    },
    /**
     * CDR has no body, so its toString falls back to Enum's default and prints CDR. It shares a
     * line with GUEST_CHANGE but is a separate constant.
     */
    CDR, GUEST_CHANGE {
        @Override
        public String toString() {
            return "Guest Data Change";
        }
    },
    CHECKIN_ROOM_MOVE {
        @Override
        public String toString() {
            return "Checkin - room move";
        }
    },
    CHECKOUT_ROOM_MOVE {
        @Override
        public String toString() {
            return "Checkout - room move";
        }
    },
    /**
     * The four BD_CMNET constants have labels containing BD rather than CMNET, so the CMNET part
     * of the identifier does not show in printed output.
     */
    SYNC_BD_CMNET {
        @Override
        public String toString() {
            return "Sincronismo BD";
        }
    },
    MOVE_BD_CMNET {
        @Override
        public String toString() {
            return "Room move - BD";
        }
    },
    CHECKIN_BD_CMNET {
        @Override
        public String toString() {
            return "Checkin - BD";
        }
    },
    CHECKOUT_BD_CMNET {
        @Override
        public String toString() {
            return "Checkout - BD";
        }
    },
    EXCLUDED_ROOM {
        @Override
        public String toString() {
            return "Room excluded";
        }
    },
    EXCLUDED_MAILBOX {
        @Override
        public String toString() {
            return "Limpa voicemail";
        }
    },
    /**
     * CONNECTION is last, so appending new constants after it leaves every existing ordinal
     * unchanged.
     */
    CONNECTION {
        @Override
        public String toString() {
            return "Connection";
        }
    }
}
