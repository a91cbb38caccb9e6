/*
 * Builds a protocol string from year, two-digit month and a zero-padded seed; the one-argument
 * form uses the current time.
 */
package com.obroro.apphost.commons.util;

import com.google.common.base.Strings;

import org.joda.time.DateTime;

public class JProtocolGenerator {

	private JProtocolGenerator() {
		throw new AssertionError();
	}

	public static String generate(long seed) {
		return generate(seed, new DateTime(System.currentTimeMillis()));
	}

	public static String generate(long seed, DateTime date) {
		// Seed 42 in March gives the year, 03, then 0000000042; seeds longer than ten digits are
		// not cut.
		return String.format("%d%02d%s", date.year().get(), date.monthOfYear().get(), Strings.padStart(Long.toString(seed), 10, '0'));
	}

}
