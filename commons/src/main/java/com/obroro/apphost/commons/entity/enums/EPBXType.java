/*
 * Lists PBX kinds, including NONE.
 */
package com.obroro.apphost.commons.entity.enums;

public enum EPBXType {

    ISION,
    FLUX,
    NONE;

    /**
     * Case-sensitive name lookup that returns null instead of throwing for an unknown name; a null
     * name still throws NullPointerException from Enum.valueOf.
     */
    public static EPBXType getEnum(String name){
        try {
            return EPBXType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
