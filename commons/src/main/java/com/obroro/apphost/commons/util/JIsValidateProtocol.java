/*
 * Static checks on incoming fields: a date check that reports through JErrors and two plain string
 * tests.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JErrors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class JIsValidateProtocol {

	/**
	 * A null or literal "null" date counts as a missing checkout and is reported with true.
	 * Otherwise the yyyy-MM-dd day must be today or later for true. Any parse failure gives false
	 * with the exception message.
	 */
	public static JErrors isDateValid(String date) {
		try {
		    if (date == null || date.equals("null"))
		    	return new JErrors(true, "Sem data de checkout");
		    
			DateTime local = JDateUtils.parseValidDateTime(date);
			return new JErrors(!local.isBefore(LocalDate.now().toDateTimeAtStartOfDay())
					, "Data infromada \u00e9 uma data anterior a data atual do sistema!");
		} catch (Exception e) {
			return new JErrors(false, e.getLocalizedMessage());
		}
	}

	public static boolean isNullOrEmpty(String field) {
		return JStringUtils.isBlank(field);
	}

	public static boolean stringContainsNumber(String field) {
		// True if any digit appears anywhere; a null field throws NullPointerException.
		return field.matches(".*[0-9].*");
	}

}
