/*
 * Holds the route type names as string constants, each value spelled the same as its field name;
 * the class is abstract, so callers only use its static fields.
 */
package com.obroro.apphost.record.common;

/**
 * Asterisk route types' constants.
 *
 */
public abstract class AAsteriskRouteTypeConst {

    public static final String PBX_IN = "PBX_IN";
    public static final String CHIPWAY = "CHIPWAY";
    public static final String GATEWAY = "GATEWAY";
    public static final String CONVERTE = "CONVERTE";
    public static final String PBX = "PBX";
    public static final String SIP_TRANSPORT = "SIP_TRANSPORT";
    public static final String VOIP = "VOIP";
    public static final String SIP_TRUNK = "SIP_TRUNK";

}
