/*
 * Converts a count of seconds into a Joda DateTime by hand. The remainder within a day gives the
 * time of day. The whole days, offset by DAY_NTP_STARTS into a zero-based count from year one, are
 * split into 400-year, 100-year, 4-year and single-year Gregorian cycles to get the year and day
 * of year, and month lengths are then walked to find month and day. The results fill an NTPTime
 * holder whose toDateTime builds the date in the default zone.
 */
package com.obroro.apphost.commons.util;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;

public class JNTPConverter {
	
	private Logger log = Logger.getLogger(JNTPConverter.class);

	private static final int SECONDS_PER_MINUTES = 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int HOURS_PER_DAY = 24;
    private static final int SECONDS_PER_DAY = (HOURS_PER_DAY * MINUTES_PER_HOUR * SECONDS_PER_MINUTES); 
 
    private static final int DAY_NTP_STARTS = 693596;
    
    private static final int GREGORIAN_CYCLE_DAYS            = 146097;
    private static final int GREGORIAN_NORMAL_CENTURY_DAYS   = 36524;
    private static final int GREGORIAN_NORMAL_LEAP_CYCLE_DAYS = 1461;

    private static final int DAYS_PER_YEAR = 365;

    private static final int JAN = 31;
    private static final int FEB = 28;
    private static final int MAR = 31;
    private static final int APR = 30;
    private static final int MAY = 31;
    private static final int JUN = 30;
    private static final int JUL = 31;
    private static final int AUG = 31;
    private static final int SEP = 30;
    private static final int OCT = 31;
    private static final int NOV = 30;

    private static final int[] CAL_MONTH_TAB = {
	JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV
    };
    
    public DateTime parseNTP(long ntpTime) {
        NTPTime ntp = new NTPTime();
        
        try {
            ntp.segundo = (int) (ntpTime % SECONDS_PER_MINUTES);
        
            // Minutes are truncated to int, so inputs beyond Integer.MAX_VALUE minutes wrap
            // around.
            int minutes = (int) (ntpTime / SECONDS_PER_MINUTES);
            ntp.minuto = minutes % MINUTES_PER_HOUR;
        
            ntp.hora = minutes / MINUTES_PER_HOUR % HOURS_PER_DAY;
            
            // Whole days also go through an int cast; the day count and DAY_NTP_STARTS together
            // must stay within int range.
            int ntpDay = (int) (ntpTime / SECONDS_PER_DAY);
            // The -1 makes the count zero-based, so each remainder below is the number of days
            // already elapsed in its cycle; a count of 0 leads to year 1, January 1.
            int daysSinceYearOne = DAY_NTP_STARTS + ntpDay - 1;            
        
            int n400 = daysSinceYearOne / GREGORIAN_CYCLE_DAYS;
            int d400 = daysSinceYearOne % GREGORIAN_CYCLE_DAYS;
    
            // A 400-year cycle has 146097 days but four normal centuries hold only 146096, so its
            // last day gives n100 = 4.
            int n100 = d400 / GREGORIAN_NORMAL_CENTURY_DAYS;
            int d100 = d400 % GREGORIAN_NORMAL_CENTURY_DAYS;

            int n4 = d100 / GREGORIAN_NORMAL_LEAP_CYCLE_DAYS;
            int d4 = d100 % GREGORIAN_NORMAL_LEAP_CYCLE_DAYS;
    
            // Likewise, the last day of a four-year cycle, d4 = 1460, gives n1 = 4 because the
            // fourth year has 366 days.
            int n1 = d4 / DAYS_PER_YEAR;
            ntp.diaAno = 1 + d4 % DAYS_PER_YEAR;
            ntp.ano = 400 * n400 + 100 * n100 + 4 * n4 + n1;
            
            // In either overflow case the sum already names the cycle's final year, so the +1 is
            // skipped and the day is pinned to December 31, day 366.
            if (n100 == 4 || n1 == 4) { // Forcedate_Time to last year, last month, last day
                ntp.mes = 12;
                ntp.dia = 31;
                ntp.diaAno = DAYS_PER_YEAR + 1;
            } else {
                ntp.ano += 1; // Add 1 since we subtracted early...
        
                int monthday = ntp.diaAno;
                ntp.mes = 0;
                // Month lengths are subtracted until the rest fits. For day 60 in a common year:
                // 60-31=29, then 29-28=1, then 1-31 stops, giving March 1. In a leap year February
                // subtracts 29, leaving 0, which gives February 29.
                while (ntp.mes < 11) {
            	    // December has no table entry, so reaching mes 11 leaves the remainder as a
            	    // December day.
            	    int t = monthday - CAL_MONTH_TAB[ntp.mes];
            	    if (ntp.mes == 1 && isLeapYear(ntp.ano))
                    	t--;
            	    
                    if (t <= 0)
                    	break;
                    
                    monthday = t;
                    ntp.mes++;
                }
                ntp.mes++; // 1=January
                ntp.dia = monthday;
            }
            
        } catch (Exception e) {
        	log.error("", e);
        }
        return ntp.toDateTime();
    }
    
    /**
     * Gregorian rule: divisible by 4, except centuries not divisible by 400.
     */
    private boolean isLeapYear(int y) {
    	return y % 4 == 0 && (y % 100 != 0 || y % 400 == 0); 
    }

    /**
     * Mutable holder filled field by field by parseNTP; mes and dia are 1-based by the time
     * toDateTime runs.
     */
    private static class NTPTime {
        private Logger log = Logger.getLogger(NTPTime.class);
        
        private int segundo;
        private int minuto;
        private int hora;
        private int diaAno;
        private int ano;
        private int mes;
        private int dia;
        
        /**
         * The date is built in the JVM default zone. If that wall-clock time falls in a
         * daylight-saving gap, IllegalInstantException is caught and the same day is rebuilt at
         * hour 1, keeping minutes and seconds.
         */
        public DateTime toDateTime() {
            try {
                return new DateTime(ano, mes, dia, hora, minuto, segundo);
            } catch (IllegalInstantException e) {
                log.error(e);
                return new DateTime(ano, mes, dia, 1, minuto, segundo);
            }
        }
    }
}
