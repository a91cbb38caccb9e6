package com.obroro.apphost.commons.util;

import com.google.common.base.Strings;

/**
 * String helpers. A null input counts as "".
 */
public final class JStringUtils {

	private JStringUtils() {
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static String isBlankThen(String value, String fallback) {
		return isBlank(value) ? fallback : value;
	}

	public static String buildEmail(String user, String domain) {
		return Strings.nullToEmpty(user) + "@" + Strings.nullToEmpty(domain);
	}

	/**
	 * The part before '@', or the whole text when it has none.
	 */
	public static String getEmailUser(String email) {
		String value = Strings.nullToEmpty(email);
		int at = value.indexOf('@');
		return at < 0 ? value : value.substring(0, at);
	}

	/**
	 * The part after '@', or "" when it has none.
	 */
	public static String getEmailDomain(String email) {
		String value = Strings.nullToEmpty(email);
		int at = value.indexOf('@');
		return at < 0 ? "" : value.substring(at + 1);
	}

	/**
	 * Pads with spaces on the right up to size; longer text is kept whole.
	 */
	public static String completeWhiteSpaceRight(String value, int size) {
		return Strings.padEnd(Strings.nullToEmpty(value), size, ' ');
	}

	/**
	 * A field of exactly 4 characters: padded with spaces on the right, longer text cut to 4.
	 */
	public static String fixedSize4Right(String value) {
		return completeWhiteSpaceRight(value, 4).substring(0, 4);
	}
}
