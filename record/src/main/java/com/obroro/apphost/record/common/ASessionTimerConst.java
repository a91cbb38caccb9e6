/*
 * Holds session timer support modes as string constants, each value spelled the same as its field
 * name.
 */
package com.obroro.apphost.record.common;

/**
 * Session Timer Supported types' constants.
 *
 */
public abstract class ASessionTimerConst {

    public static final String NO = "NO";
    public static final String YES = "YES";
    public static final String REQUIRED = "REQUIRED";
    public static final String ALWAYS = "ALWAYS";
    public static final String FORCED = "FORCED";

}
