/*
 * Three log severities whose toString gives a display label (Info, Alerta, Erro), while name()
 * stays INFO, WARN or ERROR.
 */
package com.obroro.apphost.commons.entity.enums;

public enum ELevel {

    INFO {
        @Override
        public String toString() {
            return "Info";
        }
    },
    WARN {
        @Override
        public String toString() {
            return "Alerta";
        }
    },
    ERROR {
        @Override
        public String toString() {
            return "Erro";
        }
    }
}
