/*
 * Holds connection type names as string constants, each value equal to its field name.
 */
package com.obroro.apphost.record.common;

/**
 * Connection types' constants.
 *
 */
public abstract class AConnectionTypeConst {

    public static final String CLIENT = "CLIENT";
    public static final String SERVER = "SERVER";
    public static final String SIP_TRUNK = "SIP_TRUNK";

}
