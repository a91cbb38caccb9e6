package com.obroro.apphost.commons.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class JConvertStringsToDateTime {

	/**
	 * pattern uses Joda pattern syntax. Input that does not match it throws
	 * IllegalArgumentException.
	 */
	public static DateTime convertStrings(String date, String pattern) {
        return DateTime.parse(date, DateTimeFormat.forPattern(pattern));
    }

}
