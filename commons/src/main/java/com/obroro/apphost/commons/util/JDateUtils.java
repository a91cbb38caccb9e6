package com.obroro.apphost.commons.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class JDateUtils {

	private JDateUtils() {
	}
	
	/**
	 * dateString must be date-only ("yyyy-MM-dd"). The result is in the default time zone.
	 */
	public static DateTime parseValidDateTime(String dateString) {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		
		DateTime dateTime;
		try {
			dateTime = dtf.parseDateTime(dateString + " " + "00:00:00");
		} catch (Exception e) {
			// midnight may not exist on that day, fall back to one o'clock
			dateTime = dtf.parseDateTime(dateString + " " + 
						"01:00:00");
		}
		
		return dateTime;
	}

	/**
	 * Expects "yyyy/MM/dd HH:mm". The seconds are added as ":00".
	 */
	public static DateTime parseValidDateTimeCompletingOriginalWithSecond(String dateString) {
		String[] dateStringSplitted = dateString.split(" ");
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss");
		
		DateTime dateTime;
		try {
			dateTime = dtf.parseDateTime(dateStringSplitted[0] + " " + dateStringSplitted[1] + ":00");
		} catch (Exception e) {
			// the time does not exist on that day, move to the start of the next hour
			String[] timeSplitted = dateStringSplitted[1].split(":");
			// Minutes are dropped on this path, so a missing "02:30" becomes "03:00:00".
			Integer hour = Integer.valueOf(timeSplitted[0]);
			hour++;
			timeSplitted[0] = String.format("%02d", hour);
			dateTime = dtf.parseDateTime(dateStringSplitted[0] + " " + timeSplitted[0] + ":00:00");
		}
		
		return dateTime;
	}

}
