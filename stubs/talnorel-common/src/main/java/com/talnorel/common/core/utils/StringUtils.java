package com.talnorel.common.core.utils;

/**
 * Stands in for the common library's string helpers (only the members the license service calls).
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
