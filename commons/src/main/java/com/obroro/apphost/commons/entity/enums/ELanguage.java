/*
 * Maps each supported language to a numeric code and four abbreviations, one per target format.
 * Static lookups work by the code or by three of the abbreviations; displayAbbr has no reverse
 * lookup.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ELanguage implements IEnumValue {

    PORTUGUESE(1, "P", "PT", "pt_BR", "pt_BR"),
    ENGLISH(2, "E", "EN", "en", "en_US"),
    SPANISH(3, "S", "ES", "es", "es_ES"),
    /**
     * Codes skip 4, so valueOf(4) returns null. GERMAN uses GE and ge, while its fluxAbbr is
     * de_DE.
     */
    GERMAN(5, "G", "GE", "ge", "de_DE"),
    ITALIAN(6, "I", "IT", "it", "it_IT"),
    FRENCH(7, "F", "FR", "fr", "fr_FR");

    private final int value;
    private final String isionAbbr;
    private final String displayAbbr;
    private final String asteriskAbbr;
    private final String fluxAbbr;

    /**
     * The second parameter, abbr, is stored in isionAbbr.
     */
    private ELanguage(final int value, final String abbr, final String displayAbbr, final String asteriskAbbr, final String fluxAbbr) {
        this.value = value;
        isionAbbr = abbr;
        this.displayAbbr = displayAbbr;
        this.asteriskAbbr = asteriskAbbr;
        this.fluxAbbr = fluxAbbr;
    }

    @Override
    public int getValue() {
        return value;
    }

    public String getIsionAbbr() {
        return isionAbbr;
    }

    public String getDisplayAbbr() {
        return displayAbbr;
    }

    public String getAsteriskAbbr() {
        return asteriskAbbr;
    }

    public String getFluxAbbr() {
        return fluxAbbr;
    }

    public static ELanguage valueOf(final int value) {
        return Stream.of(ELanguage.values()).filter(e -> e.getValue() == value).findAny().orElse(null);
    }

    /**
     * String lookups use exact, case-sensitive equals: valueOfFluxAbbr("de_DE") gives GERMAN and
     * valueOfAsteriskAbbr("pt_BR") gives PORTUGUESE, while null or "PT_br" gives null.
     */
    public static ELanguage valueOfIsionAbbr(final String value) {
        return Stream.of(ELanguage.values()).filter(e -> e.isionAbbr.equals(value)).findAny().orElse(null);
    }

    public static ELanguage valueOfAsteriskAbbr(final String value) {
        return Stream.of(ELanguage.values()).filter(e -> e.asteriskAbbr.equals(value)).findAny().orElse(null);
    }
    
    public static ELanguage valueOfFluxAbbr(final String value) {
        return Stream.of(ELanguage.values()).filter(e -> e.fluxAbbr.equals(value)).findAny().orElse(null);
    }
}
